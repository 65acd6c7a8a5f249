/*
 * Spring Data JPA access to CpsReqResResultLog entities by Long id, with inherited methods only.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsReqResResultLog;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsReqResResultLogRepository extends JpaRepository<CpsReqResResultLog, Long> {
	
	

}

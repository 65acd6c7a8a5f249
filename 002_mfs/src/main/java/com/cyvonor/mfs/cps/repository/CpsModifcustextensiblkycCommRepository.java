/*
 * Spring Data JPA repository for CpsModifcustextensiblkycComm entities keyed by Long, with
 * inherited methods only.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsModifcustextensiblkycComm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsModifcustextensiblkycCommRepository extends JpaRepository<CpsModifcustextensiblkycComm, Long> {

}

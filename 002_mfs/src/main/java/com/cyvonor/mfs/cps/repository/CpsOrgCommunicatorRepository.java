/*
 * Spring Data JPA access to CpsOrgCommunicator entities by Long id, with inherited methods only.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsOrgCommunicatorRepository extends JpaRepository<CpsOrgCommunicator, Long> {

}

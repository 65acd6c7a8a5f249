/*
 * Spring Data JPA access to CpsQueryOrgInfoComm entities by Long id, with inherited methods only.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsQueryOrgInfoComm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsQueryOrgInfoCommRepository extends JpaRepository<CpsQueryOrgInfoComm, Long> {

}

/*
 * Spring Data JPA repository for CpsMigrateCustomerTrustlevelCommunicator entities keyed by Long,
 * adding nothing to the inherited CRUD methods.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsMigrateCustomerTrustlevelCommunicator;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsMigrateCustomerTrustlevelCommunicatorRepository extends JpaRepository<CpsMigrateCustomerTrustlevelCommunicator, Long> {

}

/*
 * Gives reactive CRUD access to CpsMigrateCustomerTrustlevelCommunicator records through the
 * inherited Spring Data methods, keyed by a Long id, with no extra queries.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsMigrateCustomerTrustlevelCommunicator;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsMigrateCustomerTrustlevelCommunicatorRepository extends ReactiveCrudRepository<CpsMigrateCustomerTrustlevelCommunicator, Long> {
}

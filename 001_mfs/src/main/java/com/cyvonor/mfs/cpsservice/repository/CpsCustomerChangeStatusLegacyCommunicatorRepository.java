/*
 * Gives reactive CRUD access to CpsCustomerChangeStatusLegacyCommunicator records through the
 * inherited Spring Data methods, keyed by a Long id, with no extra queries.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsCustomerChangeStatusLegacyCommunicator;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsCustomerChangeStatusLegacyCommunicatorRepository extends ReactiveCrudRepository<CpsCustomerChangeStatusLegacyCommunicator, Long> {
}

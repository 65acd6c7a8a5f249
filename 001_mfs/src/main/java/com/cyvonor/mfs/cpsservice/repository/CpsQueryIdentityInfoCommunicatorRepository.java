/*
 * Stores and loads CpsQueryIdentityInfoCommunicator records through the inherited reactive Spring
 * Data CRUD operations, with a Long id as the key.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsQueryIdentityInfoCommunicator;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsQueryIdentityInfoCommunicatorRepository extends ReactiveCrudRepository<CpsQueryIdentityInfoCommunicator, Long> {
}

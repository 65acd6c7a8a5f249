/*
 * Gives reactive Spring Data save, find and delete access to CpsCheckBalanceCommunicator records,
 * keyed by a Long id.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsCheckBalanceCommunicator;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CPSCheckBalanceCommunicatorRepository extends ReactiveCrudRepository<CpsCheckBalanceCommunicator, Long> {
}

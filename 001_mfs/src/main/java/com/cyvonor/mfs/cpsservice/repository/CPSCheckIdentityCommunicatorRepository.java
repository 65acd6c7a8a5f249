/*
 * Stores and loads CpsCheckIdentityCommunicator records reactively through the inherited Spring
 * Data CRUD operations, using a Long primary key.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsCheckIdentityCommunicator;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CPSCheckIdentityCommunicatorRepository extends ReactiveCrudRepository<CpsCheckIdentityCommunicator, Long> {
}

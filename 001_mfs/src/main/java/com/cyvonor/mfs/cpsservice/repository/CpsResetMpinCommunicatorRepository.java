/*
 * Stores and reads CpsResetMpinCommunicator records reactively through the inherited Spring Data
 * CRUD methods, using a Long primary key.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsResetMpinCommunicator;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsResetMpinCommunicatorRepository extends ReactiveCrudRepository<CpsResetMpinCommunicator, Long> {
}

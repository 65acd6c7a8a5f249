/*
 * Gives reactive CRUD access to CpsReqResResultLog records keyed by Long, with only the inherited
 * Spring Data methods.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsReqResResultLog;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsReqResResultLogRepository extends ReactiveCrudRepository<CpsReqResResultLog, Long> {
}

/*
 * Gives reactive CRUD access to CpsCredentialDataIbm records and a derived query for all
 * credential records that belong to one communicator id.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsCredentialDataIbm;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface CpsCredentialDataRepository extends ReactiveCrudRepository<CpsCredentialDataIbm, Long> {

    /**
     * The query comes from the method name and matches the cpsCommunicatorId property; several
     * rows or none may be emitted.
     */
    public Flux<CpsCredentialDataIbm> findByCpsCommunicatorId(Long cpsCommunicatorId);
}

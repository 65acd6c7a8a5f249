/*
 * Gives reactive CRUD access to CpsIdentityData records and a derived lookup of every identity
 * record linked to one communicator id.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsIdentityData;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface CpsIdentityDataRepository extends ReactiveCrudRepository<CpsIdentityData, Long> {

    /**
     * Spring Data derives the filter on cpsCommunicatorId from the name, so renaming that entity
     * property breaks this method.
     */
    public Flux<CpsIdentityData> findByCpsCommunicatorId(Long cpsCommunicatorId);


}

/*
 * Gives reactive CRUD access to CpsC2oLinkDataIbm records and a derived lookup of every record
 * tied to one communicator id.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsC2oLinkDataIbm;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface CpsC2LinkDataRepository extends ReactiveCrudRepository<CpsC2oLinkDataIbm, Long> {

    /**
     * Spring Data builds the query from the method name, so it filters on the entity's
     * cpsCommunicatorId property and gives an empty Flux when nothing matches.
     */
    public Flux<CpsC2oLinkDataIbm> findByCpsCommunicatorId(Long cpsCommunicatorId);
}

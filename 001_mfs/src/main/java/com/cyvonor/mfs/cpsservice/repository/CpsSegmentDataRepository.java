/*
 * Gives reactive CRUD access to CpsSegmentDataIbm records and a derived lookup of every segment
 * record for one communicator id.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsSegmentDataIbm;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface CpsSegmentDataRepository extends ReactiveCrudRepository<CpsSegmentDataIbm, Long> {

    /**
     * Spring Data builds the query from the method name, so it filters on cpsCommunicatorId and
     * gives an empty Flux when nothing matches.
     */
    public Flux<CpsSegmentDataIbm> findByCpsCommunicatorId(Long cpsCommunicatorId);
}

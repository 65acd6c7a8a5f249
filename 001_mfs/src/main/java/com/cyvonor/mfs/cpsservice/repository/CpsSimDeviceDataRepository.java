/*
 * Gives reactive CRUD access to CpsSimDeviceDataIbm records and a derived lookup of every sim and
 * device record for one communicator id.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsSimDeviceDataIbm;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface CpsSimDeviceDataRepository extends ReactiveCrudRepository<CpsSimDeviceDataIbm, Long> {

    /**
     * The filter is derived from the name and matches the entity's cpsCommunicatorId property, so
     * renaming that property breaks this method.
     */
    public Flux<CpsSimDeviceDataIbm> findByCpsCommunicatorId(Long cpsCommunicatorId);
}

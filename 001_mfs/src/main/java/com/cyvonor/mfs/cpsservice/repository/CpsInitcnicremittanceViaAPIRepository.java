/*
 * Stores and loads CpsInitcnicremittanceViaAPI records through the inherited reactive CRUD
 * operations, with a Long id as the key.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsInitcnicremittanceViaAPI;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsInitcnicremittanceViaAPIRepository extends ReactiveCrudRepository<CpsInitcnicremittanceViaAPI, Long> {
}

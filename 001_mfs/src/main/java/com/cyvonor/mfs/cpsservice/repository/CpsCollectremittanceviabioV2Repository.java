/*
 * Gives reactive Spring Data CRUD access to CpsCollectRemittanceViaBio records, with a Long
 * primary key and no custom queries.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsCollectRemittanceViaBio;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsCollectremittanceviabioV2Repository extends ReactiveCrudRepository<CpsCollectRemittanceViaBio, Long> {
}

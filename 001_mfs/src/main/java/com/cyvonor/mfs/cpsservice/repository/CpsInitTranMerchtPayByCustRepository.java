/*
 * Gives reactive Spring Data CRUD access to CpsInitTranMerchtPayByCust records, keyed by Long,
 * with no custom queries.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsInitTranMerchtPayByCust;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsInitTranMerchtPayByCustRepository extends ReactiveCrudRepository<CpsInitTranMerchtPayByCust, Long> {
}

/*
 * Stores and reads CpsCheckLimitIbm records reactively through the inherited CRUD methods, keyed
 * by a Long id.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsCheckLimitIbm;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsCheckLimitIbmRepository extends ReactiveCrudRepository<CpsCheckLimitIbm, Long> {
}

/*
 * Gives reactive CRUD access to CpsQueryCustomerInfoIbm records keyed by a Long id, relying only
 * on the inherited Spring Data methods.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsQueryCustomerInfoIbm;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsQueryCustomerInfoRepository extends ReactiveCrudRepository<CpsQueryCustomerInfoIbm, Long> {
}

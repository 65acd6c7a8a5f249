/*
 * Gives reactive CRUD access to CpsInitCustomerDeposit records keyed by a Long id, relying only on
 * the inherited Spring Data methods.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsInitCustomerDeposit;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsInitCustomerDepositRepository extends ReactiveCrudRepository<CpsInitCustomerDeposit, Long> {
}

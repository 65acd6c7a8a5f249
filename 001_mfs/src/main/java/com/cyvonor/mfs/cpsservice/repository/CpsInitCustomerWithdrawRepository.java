/*
 * Stores and loads CpsInitCustomerWithdraw records through the inherited reactive CRUD operations,
 * with a Long id as the key.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsInitCustomerWithdraw;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsInitCustomerWithdrawRepository extends ReactiveCrudRepository<CpsInitCustomerWithdraw, Long> {
}

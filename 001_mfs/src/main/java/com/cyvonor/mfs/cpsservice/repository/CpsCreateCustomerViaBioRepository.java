/*
 * Stores and loads CpsCreateCustomerViaBio records through the inherited reactive CRUD operations,
 * using a Long id as the key.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsCreateCustomerViaBio;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsCreateCustomerViaBioRepository extends ReactiveCrudRepository<CpsCreateCustomerViaBio, Long> {
}

/*
 * Stores and reads CpsDepConfirmTransaction records reactively through the inherited Spring Data
 * CRUD methods, using a Long primary key.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsDepConfirmTransaction;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsDepConfirmTransactionRepository extends ReactiveCrudRepository<CpsDepConfirmTransaction, Long> {
}

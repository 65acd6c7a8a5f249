/*
 * Gives reactive CRUD access to CpsInitTransOftCreditOtc records keyed by a Long id, relying only
 * on the inherited Spring Data methods.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsInitTransOftCreditOtc;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsInitTransOftCreditOtcRepository extends ReactiveCrudRepository<CpsInitTransOftCreditOtc, Long> {
}

/*
 * Stores and reads CpsQueryCnicByMsisdn records reactively through the inherited Spring Data CRUD
 * methods, using a Long primary key.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsQueryCnicByMsisdn;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsQueryCnicByMsisdnRepository extends ReactiveCrudRepository<CpsQueryCnicByMsisdn, Long> {
}

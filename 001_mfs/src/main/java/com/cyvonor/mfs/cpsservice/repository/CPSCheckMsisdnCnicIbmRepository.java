/*
 * Gives reactive CRUD access to CpsCheckMsisdnCnicIbm records keyed by Long, with no queries
 * beyond the inherited ones.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsCheckMsisdnCnicIbm;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CPSCheckMsisdnCnicIbmRepository extends ReactiveCrudRepository<CpsCheckMsisdnCnicIbm, Long> {
}

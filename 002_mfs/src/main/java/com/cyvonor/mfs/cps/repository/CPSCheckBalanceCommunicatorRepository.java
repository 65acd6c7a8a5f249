/*
 * Spring Data JPA repository for CpsCheckBalanceCommunicator entities keyed by Long, using only
 * the inherited CRUD and paging methods.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsCheckBalanceCommunicator;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CPSCheckBalanceCommunicatorRepository extends JpaRepository<CpsCheckBalanceCommunicator, Long> {

}

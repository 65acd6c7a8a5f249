/*
 * Spring Data JPA repository for CpsCreateCustomerViaBIOCommunicator entities keyed by Long; it
 * declares no queries beyond the inherited ones.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsCreateCustomerViaBIOCommunicator;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CPSCreateCustomerViaBIOCommunicatorRepository extends JpaRepository<CpsCreateCustomerViaBIOCommunicator, Long> {

}

/*
 * Persists CpsCustomerChangeMsisdnCommunicator entities through Spring Data JPA with Long ids,
 * adding no methods to the inherited CRUD set.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsCustomerChangeMsisdnCommunicator;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsCustomerChangeMsisdnCommunicatorRepository extends JpaRepository<CpsCustomerChangeMsisdnCommunicator, Long> {

}

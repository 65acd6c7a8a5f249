/*
 * Spring Data JPA repository for CpsCustomerRuleProfileComm entities keyed by Long, offering
 * inherited CRUD and paging only.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsCustomerRuleProfileComm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsCustomerRuleProfileCommRepository extends JpaRepository<CpsCustomerRuleProfileComm, Long> {

}

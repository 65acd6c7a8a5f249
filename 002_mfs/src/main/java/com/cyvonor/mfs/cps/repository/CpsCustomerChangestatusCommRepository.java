/*
 * Spring Data JPA repository for CpsCustomerChangeStatusComm entities keyed by Long, offering only
 * inherited CRUD and paging.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsCustomerChangeStatusComm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsCustomerChangestatusCommRepository extends JpaRepository<CpsCustomerChangeStatusComm, Long> {

}

/*
 * Spring Data JPA access to CpsCustomerProductComm entities by Long id, with inherited methods
 * only.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsCustomerProductComm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsCustomerProductCommRepository extends JpaRepository<CpsCustomerProductComm, Long> {
    
}

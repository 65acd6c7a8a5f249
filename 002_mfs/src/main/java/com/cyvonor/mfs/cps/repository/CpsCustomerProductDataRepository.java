/*
 * Spring Data JPA access to CpsCustomerProductData entities by Long id, with inherited methods
 * only.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsCustomerProductData;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsCustomerProductDataRepository extends JpaRepository<CpsCustomerProductData, Long>{
    
}

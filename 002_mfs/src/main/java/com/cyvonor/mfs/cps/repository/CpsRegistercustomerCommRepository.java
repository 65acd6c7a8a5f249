/*
 * Spring Data JPA access to CpsRegistercustomerComm entities by Long id, with inherited methods
 * only.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsRegistercustomerComm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsRegistercustomerCommRepository extends JpaRepository<CpsRegistercustomerComm, Long> {

}

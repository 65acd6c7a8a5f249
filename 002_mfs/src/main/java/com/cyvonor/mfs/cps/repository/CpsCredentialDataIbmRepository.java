/*
 * Spring Data JPA repository for the imported entity with a Long key; Spring Data builds the
 * implementation at runtime.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsCredentialDataIbm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsCredentialDataIbmRepository extends JpaRepository<CpsCredentialDataIbm, Long> {

}

/*
 * Spring Data JPA access to CpsQueryAddRemovOrgState entities by Long id, with inherited methods
 * only.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsQueryAddRemovOrgState;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsQueryAddRemovOrgStateRepository extends JpaRepository<CpsQueryAddRemovOrgState, Long> {

}

/*
 * Spring Data JPA repository for the imported entity, keyed by Long; the CRUD, paging and sorting
 * methods all come from JpaRepository.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsCheckMsisdnCnicIbm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsCheckMsisdnCnicIbmRepository extends JpaRepository<CpsCheckMsisdnCnicIbm, Long> {

}

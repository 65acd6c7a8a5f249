/*
 * Spring Data JPA repository for the imported entity with a Long key; it adds no queries of its
 * own.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsCheckLimitIbm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsCheckLimitIbmRepository extends JpaRepository<CpsCheckLimitIbm, Long> {

}

/*
 * Spring Data JPA repository for the imported entity with a Long key; all of its operations are
 * inherited from JpaRepository.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsQuerycustomerInfoIbm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsQuerycustomerInfoIbmRepository extends JpaRepository<CpsQuerycustomerInfoIbm, Long> {

}

/*
 * Spring Data JPA repository for the imported entity, keyed by Long; it declares no custom
 * finders.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsSegmentDataIbm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsSegmentDataIbmRepository extends JpaRepository<CpsSegmentDataIbm, Long> {

}

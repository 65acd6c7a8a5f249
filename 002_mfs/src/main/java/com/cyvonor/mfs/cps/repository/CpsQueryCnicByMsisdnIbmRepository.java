/*
 * Spring Data JPA repository for the imported entity, keyed by Long; it declares no methods beyond
 * those JpaRepository supplies.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsQueryCnicByMsisdnIbm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsQueryCnicByMsisdnIbmRepository extends JpaRepository<CpsQueryCnicByMsisdnIbm, Long> {

}

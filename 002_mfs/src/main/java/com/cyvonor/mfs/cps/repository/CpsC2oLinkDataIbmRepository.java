/*
 * Spring Data JPA repository for the imported entity, keyed by a Long ID; every operation is
 * inherited from JpaRepository.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsC2oLinkDataIbm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsC2oLinkDataIbmRepository extends JpaRepository<CpsC2oLinkDataIbm, Long> {

}

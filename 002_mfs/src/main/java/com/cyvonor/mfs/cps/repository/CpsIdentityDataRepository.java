/*
 * Stores CpsIdentityData entities by Long id and adds one paged lookup by communicator id.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsIdentityData;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsIdentityDataRepository extends JpaRepository<CpsIdentityData, Long>{

	/**
	 * Spring Data derives the query from the method name, matching cpsCommunicatorId and applying
	 * the Pageable's page, size and sort.
	 */
	Page<CpsIdentityData> findByCpsCommunicatorId(Long communicatorId, Pageable pageable);
}

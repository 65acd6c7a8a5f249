/*
 * Spring Data JPA repository for the imported entity with a Long key; the generated implementation
 * supplies every method.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsSimDeviceDataIbm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsSimDeviceDataIbmRepository extends JpaRepository<CpsSimDeviceDataIbm, Long> {

}

package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.ApplicationEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Spring Data JPA repository for the <code>Application</code> entity.
 */
public interface ApplicationRepository extends JpaRepository<ApplicationEntity, Long> {
	
	
	

}

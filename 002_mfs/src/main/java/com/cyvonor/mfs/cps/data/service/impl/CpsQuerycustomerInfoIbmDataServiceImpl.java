/*
 * Data service for customer-info query records; only the constructor is declared, so
 * BaseCpsDataService provides every operation for this entity and DTO pair.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsQuerycustomerInfoIbmDataService;
import com.cyvonor.mfs.cps.dto.CpsQuerycustomerInfoIbmDTO;
import com.cyvonor.mfs.cps.model.CpsQuerycustomerInfoIbm;
import com.cyvonor.mfs.cps.repository.CpsQuerycustomerInfoIbmRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsQuerycustomerInfoIbmDataServiceImpl extends BaseCpsDataService<CpsQuerycustomerInfoIbm, CpsQuerycustomerInfoIbmDTO> implements ICpsQuerycustomerInfoIbmDataService {

	/**
	 * Spring injects the repository through this constructor, and the base receives the entity and
	 * DTO classes.
	 */
	public CpsQuerycustomerInfoIbmDataServiceImpl(CpsQuerycustomerInfoIbmRepository repository) {
		super(repository, CpsQuerycustomerInfoIbm.class, CpsQuerycustomerInfoIbmDTO.class);
	}

}

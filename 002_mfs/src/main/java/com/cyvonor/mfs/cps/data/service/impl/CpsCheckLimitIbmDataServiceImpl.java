/*
 * Gives the check-limit records a Spring data service whose behaviour all comes from
 * BaseCpsDataService, typed to the CpsCheckLimitIbm entity and its DTO.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsCheckLimitIbmDataService;
import com.cyvonor.mfs.cps.dto.CpsCheckLimitIbmDTO;
import com.cyvonor.mfs.cps.model.CpsCheckLimitIbm;
import com.cyvonor.mfs.cps.repository.CpsCheckLimitIbmRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsCheckLimitIbmDataServiceImpl extends BaseCpsDataService<CpsCheckLimitIbm, CpsCheckLimitIbmDTO> implements ICpsCheckLimitIbmDataService {

	/**
	 * Spring injects the repository through this only constructor, and the base receives the
	 * matching entity and DTO Class objects.
	 */
	public CpsCheckLimitIbmDataServiceImpl(CpsCheckLimitIbmRepository repository) {
		super(repository, CpsCheckLimitIbm.class, CpsCheckLimitIbmDTO.class);
	}

}

/*
 * Org-info query communicator data service built on BaseCpsDataService, whose interface comes from
 * the cps.service package.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.service.ICpsQueryOrgInfoCommService;
import com.cyvonor.mfs.cps.dto.CpsQueryOrgInfoCommDTO;
import com.cyvonor.mfs.cps.model.CpsQueryOrgInfoComm;
import com.cyvonor.mfs.cps.repository.CpsQueryOrgInfoCommRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsQueryOrgInfoCommServiceImpl extends BaseCpsDataService<CpsQueryOrgInfoComm, CpsQueryOrgInfoCommDTO> implements ICpsQueryOrgInfoCommService {

	/**
	 * Spring supplies the repository through this sole constructor.
	 */
	public CpsQueryOrgInfoCommServiceImpl(CpsQueryOrgInfoCommRepository repository) {
		super(repository, CpsQueryOrgInfoComm.class, CpsQueryOrgInfoCommDTO.class);
	}

}

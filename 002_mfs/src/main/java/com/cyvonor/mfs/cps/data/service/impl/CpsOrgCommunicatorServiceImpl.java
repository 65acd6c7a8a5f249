/*
 * Organisation communicator data service, with all behaviour inherited from BaseCpsDataService
 * bound to CpsOrgCommunicator and its DTO.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;
import com.cyvonor.mfs.cps.repository.CpsOrgCommunicatorRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsOrgCommunicatorServiceImpl extends BaseCpsDataService<CpsOrgCommunicator, CpsOrgCommunicatorDTO> implements ICpsOrgCommunicatorService {

	/**
	 * Spring injects the repository through this only constructor.
	 */
	public CpsOrgCommunicatorServiceImpl(CpsOrgCommunicatorRepository repository) {
		super(repository, CpsOrgCommunicator.class, CpsOrgCommunicatorDTO.class);
	}

}

/*
 * Spring data service for change-MSISDN communicator records, inherited entirely from
 * BaseCpsDataService; the class and interface names are spelled Chagne, while the entity, DTO and
 * repository use Change.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsCustomerChagneMsisdnCommunicatorService;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeMsisdnCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerChangeMsisdnCommunicator;
import com.cyvonor.mfs.cps.repository.CpsCustomerChangeMsisdnCommunicatorRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsCustomerChagneMsisdnCommunicatorServiceImpl extends BaseCpsDataService<CpsCustomerChangeMsisdnCommunicator, CpsCustomerChangeMsisdnCommunicatorDTO> implements ICpsCustomerChagneMsisdnCommunicatorService {

	/**
	 * This is the only constructor, so Spring injects the repository here, and the base gets the
	 * entity and DTO classes.
	 */
	public CpsCustomerChagneMsisdnCommunicatorServiceImpl(CpsCustomerChangeMsisdnCommunicatorRepository repository) {
		super(repository, CpsCustomerChangeMsisdnCommunicator.class, CpsCustomerChangeMsisdnCommunicatorDTO.class);
	}

}

/*
 * Data service for customer product communicator rows, inherited entirely from BaseCpsDataService;
 * CpsCustomerProductDataServiceImpl stores per-product rows that point at these rows' ids.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsCustomerProductCommService;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerProductComm;
import com.cyvonor.mfs.cps.repository.CpsCustomerProductCommRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsCustomerProductCommServiceImpl extends BaseCpsDataService<CpsCustomerProductComm, CpsCustomerProductCommDTO> implements ICpsCustomerProductCommService {

	/**
	 * Spring injects the repository through this sole constructor.
	 */
	public CpsCustomerProductCommServiceImpl(CpsCustomerProductCommRepository repository) {
		super(repository, CpsCustomerProductComm.class, CpsCustomerProductCommDTO.class);
	}

}

/*
 * Data service for customer change-status communicator rows, with every operation inherited from
 * BaseCpsDataService.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsCustomerChangeStatusCommService;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeStatusCommDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerChangeStatusComm;
import com.cyvonor.mfs.cps.repository.CpsCustomerChangestatusCommRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsCustomerChangeStatusCommServiceImpl extends BaseCpsDataService<CpsCustomerChangeStatusComm, CpsCustomerChangeStatusCommDTO> implements ICpsCustomerChangeStatusCommService {

	/**
	 * The repository class is spelled CpsCustomerChangestatusCommRepository, with a lower-case s,
	 * and Spring injects it through this single constructor.
	 */
	public CpsCustomerChangeStatusCommServiceImpl(CpsCustomerChangestatusCommRepository repository) {
		super(repository, CpsCustomerChangeStatusComm.class, CpsCustomerChangeStatusCommDTO.class);
	}

}

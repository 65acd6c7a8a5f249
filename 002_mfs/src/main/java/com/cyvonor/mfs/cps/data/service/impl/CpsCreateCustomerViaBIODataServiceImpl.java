/*
 * Ties the create-customer-via-BIO communicator table to BaseCpsDataService; the class adds no
 * logic of its own, so all reads and writes go through the inherited methods.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsCreateCustomerViaBIODataService;
import com.cyvonor.mfs.cps.dto.CpsCreateCustomerViaBIOCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsCreateCustomerViaBIOCommunicator;
import com.cyvonor.mfs.cps.repository.CPSCreateCustomerViaBIOCommunicatorRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsCreateCustomerViaBIODataServiceImpl extends BaseCpsDataService<CpsCreateCustomerViaBIOCommunicator, CpsCreateCustomerViaBIOCommunicatorDTO> implements ICpsCreateCustomerViaBIODataService {

	/**
	 * The repository type is spelled CPSCreateCustomerViaBIOCommunicatorRepository; Spring
	 * supplies it through this sole constructor, and the base gets the communicator entity and DTO
	 * classes.
	 */
	public CpsCreateCustomerViaBIODataServiceImpl(CPSCreateCustomerViaBIOCommunicatorRepository repository) {
		super(repository, CpsCreateCustomerViaBIOCommunicator.class, CpsCreateCustomerViaBIOCommunicatorDTO.class);
	}

}

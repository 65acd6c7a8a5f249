/*
 * Data service for trust-level migration communicator records; it declares nothing beyond the
 * constructor, so BaseCpsDataService provides its behaviour.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsMigrateCustomerTrustlevelDataService;
import com.cyvonor.mfs.cps.dto.CpsMigrateCustTrustlevelCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsMigrateCustomerTrustlevelCommunicator;
import com.cyvonor.mfs.cps.repository.CpsMigrateCustomerTrustlevelCommunicatorRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsMigrateCustomerTrustlevelDataServiceImpl extends BaseCpsDataService<CpsMigrateCustomerTrustlevelCommunicator, CpsMigrateCustTrustlevelCommunicatorDTO> implements ICpsMigrateCustomerTrustlevelDataService {

	/**
	 * The DTO type is CpsMigrateCustTrustlevelCommunicatorDTO, shorter than the entity name;
	 * Spring injects the repository through this only constructor.
	 */
	public CpsMigrateCustomerTrustlevelDataServiceImpl(CpsMigrateCustomerTrustlevelCommunicatorRepository repository) {
		super(repository, CpsMigrateCustomerTrustlevelCommunicator.class, CpsMigrateCustTrustlevelCommunicatorDTO.class);
	}

}

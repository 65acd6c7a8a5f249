/*
 * Credential-data data service built on BaseCpsDataService; unlike most of its neighbours, its DTO
 * comes from the cpsservice client package rather than cps.dto.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsCredentialDataIbmService;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCredentialDataIbmDTO;
import com.cyvonor.mfs.cps.model.CpsCredentialDataIbm;
import com.cyvonor.mfs.cps.repository.CpsCredentialDataIbmRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsCredentialDataIbmServiceImpl extends BaseCpsDataService<CpsCredentialDataIbm, CpsCredentialDataIbmDTO> implements ICpsCredentialDataIbmService {

	/**
	 * Passes the repository and both Class objects up, so a change of DTO type means changing the
	 * generic argument and this argument together.
	 */
	public CpsCredentialDataIbmServiceImpl(CpsCredentialDataIbmRepository repository) {
		super(repository, CpsCredentialDataIbm.class, CpsCredentialDataIbmDTO.class);
	}

}

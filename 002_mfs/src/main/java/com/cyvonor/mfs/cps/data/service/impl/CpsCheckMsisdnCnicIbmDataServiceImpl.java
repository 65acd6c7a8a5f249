/*
 * Data service for the MSISDN/CNIC check records, with every operation inherited from
 * BaseCpsDataService and bound to CpsCheckMsisdnCnicIbm and CpsCheckMsisdnCnicIbmDTO.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsCheckMsisdnCnicIbmDataService;
import com.cyvonor.mfs.cps.dto.CpsCheckMsisdnCnicIbmDTO;
import com.cyvonor.mfs.cps.model.CpsCheckMsisdnCnicIbm;
import com.cyvonor.mfs.cps.repository.CpsCheckMsisdnCnicIbmRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsCheckMsisdnCnicIbmDataServiceImpl extends BaseCpsDataService<CpsCheckMsisdnCnicIbm, CpsCheckMsisdnCnicIbmDTO> implements ICpsCheckMsisdnCnicIbmDataService {

	/**
	 * The Class arguments name the same entity and DTO types as the generic parameters above, and
	 * Spring supplies the repository here.
	 */
	public CpsCheckMsisdnCnicIbmDataServiceImpl(CpsCheckMsisdnCnicIbmRepository repository) {
		super(repository, CpsCheckMsisdnCnicIbm.class, CpsCheckMsisdnCnicIbmDTO.class);
	}

}

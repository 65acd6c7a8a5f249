/*
 * Data service for CNIC-by-MSISDN query records, inheriting all behaviour from BaseCpsDataService.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsQueryCnicByMsisdnIbmDataService;
import com.cyvonor.mfs.cps.dto.CpsQueryCnicByMsisdnDTO;
import com.cyvonor.mfs.cps.model.CpsQueryCnicByMsisdnIbm;
import com.cyvonor.mfs.cps.repository.CpsQueryCnicByMsisdnIbmRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsQueryCnicByMsisdnIbmDataServiceImpl extends BaseCpsDataService<CpsQueryCnicByMsisdnIbm, CpsQueryCnicByMsisdnDTO> implements ICpsQueryCnicByMsisdnIbmDataService {

	/**
	 * The entity carries the Ibm suffix but the DTO is CpsQueryCnicByMsisdnDTO; Spring injects the
	 * repository through this constructor.
	 */
	public CpsQueryCnicByMsisdnIbmDataServiceImpl(CpsQueryCnicByMsisdnIbmRepository repository) {
		super(repository, CpsQueryCnicByMsisdnIbm.class, CpsQueryCnicByMsisdnDTO.class);
	}

}

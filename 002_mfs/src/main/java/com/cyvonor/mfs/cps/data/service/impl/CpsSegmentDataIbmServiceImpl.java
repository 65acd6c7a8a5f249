/*
 * Segment-data data service on BaseCpsDataService; like the credential service, its DTO comes from
 * the cpsservice client package.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsSegmentDataIbmService;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSegmentDataIbmDTO;
import com.cyvonor.mfs.cps.model.CpsSegmentDataIbm;
import com.cyvonor.mfs.cps.repository.CpsSegmentDataIbmRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsSegmentDataIbmServiceImpl extends BaseCpsDataService<CpsSegmentDataIbm, CpsSegmentDataIbmDTO> implements ICpsSegmentDataIbmService {

	/**
	 * Spring injects the repository through this only constructor.
	 */
	public CpsSegmentDataIbmServiceImpl(CpsSegmentDataIbmRepository repository) {
		super(repository, CpsSegmentDataIbm.class, CpsSegmentDataIbmDTO.class);
	}

}

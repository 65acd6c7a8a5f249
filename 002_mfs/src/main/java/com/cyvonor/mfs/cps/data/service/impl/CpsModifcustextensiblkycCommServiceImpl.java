/*
 * Data service for the Modifcustextensiblkyc communicator rows on top of BaseCpsDataService; its
 * interface lives in the cps.service package, not data.service like most of its neighbours.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.service.ICpsModifcustextensiblkycCommService;
import com.cyvonor.mfs.cps.dto.CpsModifcustextensiblkycCommDTO;
import com.cyvonor.mfs.cps.model.CpsModifcustextensiblkycComm;
import com.cyvonor.mfs.cps.repository.CpsModifcustextensiblkycCommRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsModifcustextensiblkycCommServiceImpl extends BaseCpsDataService<CpsModifcustextensiblkycComm, CpsModifcustextensiblkycCommDTO> implements ICpsModifcustextensiblkycCommService {

	/**
	 * Spring supplies the repository through this single constructor, and the base gets the entity
	 * and DTO classes.
	 */
	public CpsModifcustextensiblkycCommServiceImpl(CpsModifcustextensiblkycCommRepository repository) {
		super(repository, CpsModifcustextensiblkycComm.class, CpsModifcustextensiblkycCommDTO.class);
	}

}

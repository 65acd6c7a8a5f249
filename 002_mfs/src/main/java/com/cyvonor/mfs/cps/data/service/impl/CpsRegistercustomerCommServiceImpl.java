/*
 * Register-customer communicator data service, built solely on BaseCpsDataService with the
 * CpsRegistercustomerComm entity and its DTO.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsRegistercustomerCommService;
import com.cyvonor.mfs.cps.dto.CpsRegistercustomerCommDTO;
import com.cyvonor.mfs.cps.model.CpsRegistercustomerComm;
import com.cyvonor.mfs.cps.repository.CpsRegistercustomerCommRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsRegistercustomerCommServiceImpl extends BaseCpsDataService<CpsRegistercustomerComm, CpsRegistercustomerCommDTO> implements ICpsRegistercustomerCommService {

	/**
	 * As the single constructor, this is where Spring injects the repository, and the base gets
	 * the entity and DTO Class objects.
	 */
	public CpsRegistercustomerCommServiceImpl(CpsRegistercustomerCommRepository repository) {
		super(repository, CpsRegistercustomerComm.class, CpsRegistercustomerCommDTO.class);
	}

}

/*
 * Data service for CpsQueryAddRemovOrgState rows; BaseCpsDataService supplies every operation, and
 * this class only fixes the entity, DTO and repository types.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsQueryAddRemovOrgStateService;
import com.cyvonor.mfs.cps.dto.CpsQueryAddRemovOrgStateDTO;
import com.cyvonor.mfs.cps.model.CpsQueryAddRemovOrgState;
import com.cyvonor.mfs.cps.repository.CpsQueryAddRemovOrgStateRepository;

import org.springframework.stereotype.Service;

@Service
public class CpsQueryAddRemovOrgStateServiceImpl extends BaseCpsDataService<CpsQueryAddRemovOrgState, CpsQueryAddRemovOrgStateDTO> implements ICpsQueryAddRemovOrgStateService {

	/**
	 * Generic types are erased at runtime, so the entity and DTO classes are also passed as Class
	 * objects.
	 */
	public CpsQueryAddRemovOrgStateServiceImpl(CpsQueryAddRemovOrgStateRepository repository) {
		super(repository, CpsQueryAddRemovOrgState.class, CpsQueryAddRemovOrgStateDTO.class);
	}

}

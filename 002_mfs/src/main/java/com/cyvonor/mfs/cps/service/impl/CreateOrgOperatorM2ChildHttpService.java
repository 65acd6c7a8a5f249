/*
 * Supplies the inherited HTTP service with its logger and a callback URL built from the cached
 * result base URL plus the M2 top result path. The class implements the M2 top HTTP interface.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM2TopHttpService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CreateOrgOperatorM2ChildHttpService extends BaseCreateOrgOperatorHttpService implements ICreateOrgOperatorM2TopHttpService{
	
	private static final Logger logger = LoggerFactory.getLogger(CreateOrgOperatorM2ChildHttpService.class);

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getcallBackResultUrl() {
		return cpsCacheService.getCpsMfsServiceResultBaseUrl()+"/api/v1/cpsmfs/createOrgOperatorm2Top/result";
	}

}

/*
 * Gives the inherited HTTP service its logger and the callback URL for M1 top operator results.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM1TopHttpService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CreateOrgOperatorM1TopHttpService extends BaseCreateOrgOperatorHttpService implements ICreateOrgOperatorM1TopHttpService{
	
	private static final Logger logger = LoggerFactory.getLogger(CreateOrgOperatorM1TopHttpService.class);

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getcallBackResultUrl() {
		// Follows the same pattern as the M0 variant and differs only in the m1Top path segment
		// appended to the cached base URL.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl()+"/api/v1/cpsmfs/createOrgOperatorm1Top/result";
	}

}

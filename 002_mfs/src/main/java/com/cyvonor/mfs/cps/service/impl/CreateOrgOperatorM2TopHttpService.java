/*
 * Supplies the logger and callback URL for the M2 top create-operator HTTP service, with
 * everything else inherited from BaseCreateOrgOperatorHttpService.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM2ChildHttpService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CreateOrgOperatorM2TopHttpService extends BaseCreateOrgOperatorHttpService implements ICreateOrgOperatorM2ChildHttpService {

	private static final Logger logger = LoggerFactory.getLogger(CreateOrgOperatorM2TopHttpService.class);

	@Override
	protected Logger getLogger() {
		return logger;
	}
	
	@Override
	protected String getcallBackResultUrl(){
		// Appends a fixed path to the cached base URL, so that base must not end in a slash or the
		// path gets a double slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() +"/api/v1/cpsmfs/createOrgOperatorm2Top/result"; 
	}

}

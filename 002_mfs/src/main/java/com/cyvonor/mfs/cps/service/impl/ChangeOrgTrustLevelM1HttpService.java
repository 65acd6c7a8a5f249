package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cps.service.IChangeOrgTrustLevelM1HttpService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * M1 HTTP service; it sends the base ChangeOrgTrustLevel request with no extra KYC block.
 */
@Service
public class ChangeOrgTrustLevelM1HttpService extends BaseChangeOrgTrustLevelHttpService implements IChangeOrgTrustLevelM1HttpService {

	private static final Logger logger = LoggerFactory.getLogger(ChangeOrgTrustLevelM1HttpService.class);

	@Override
	protected Logger getLogger() {
		return logger;
	}

}

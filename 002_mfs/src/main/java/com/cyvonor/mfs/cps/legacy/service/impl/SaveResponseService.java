/*
 * Moves response saving off the caller's thread. Both overloads are marked
 * @Async("requestResponse"), so when called through the Spring proxy they run on the executor with
 * that name. Each one calls saveResponse on the service it was given, passing the entity and DTO.
 * Because the methods return void, the caller gets no result, and an exception thrown during the
 * save does not reach the caller.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.legacy.service.ISaveResponseService;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.service.impl.BaseCpsService;
import com.cyvonor.mfs.log.service.ILoggingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class SaveResponseService implements ISaveResponseService {
	/** The Constant logger. */
	private static final Logger logger = LoggerFactory.getLogger(SaveResponseService.class);
	
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;
	
	@Autowired
	ILoggingService loggingService;

	/**
	 * This overload is for legacy services, which receive a legacy entity and DTO.
	 */
	@Override
	@Async("requestResponse")
	public void saveResponse(BaseCpsLegacyService baseCpsLegacyService, BaseLegacyCommunicator entity, BaseLegacyCommunicatorDTO dto) {
		// The logged thread name shows which executor thread carried out the save.
		logger.info("Execute method saveResponse asynchronously. " + Thread.currentThread().getName());
		baseCpsLegacyService.saveResponse(entity, dto);
		
	}
	
	
	/**
	 * This overload is for API-based services, which receive an API communicator entity and DTO.
	 */
	@Override
	@Async("requestResponse")
	public void saveResponse(BaseCpsService baseCpsService, BaseApiCommunicator baseApiCommunicator, BaseCommunicatorDTO dto) {
		logger.info("Execute method saveResponse asynchronously. " + Thread.currentThread().getName());
		baseCpsService.saveResponse(baseApiCommunicator, dto);
	}

}

/*
 * Declares three operations on one result type. Two of them return
 * CpsCheckMsisdnCnicIbmCommunicatorResultDTO, and processCheckMsisdnResult returns nothing.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicRequestDTO;

public interface ICheckMsisdnCnicIbmService {
	/**
	 * The name is spelled checkMsidnCnic, unlike its siblings. Implementations and callers must
	 * use this exact spelling, or they declare a new method instead of overriding this one.
	 */
	public CpsCheckMsisdnCnicIbmCommunicatorResultDTO checkMsidnCnic(CpsCheckMsisdnCnicRequestDTO cpsCheckMsisdnCnicRequestDTO) throws Exception;
	public CpsCheckMsisdnCnicIbmCommunicatorResultDTO checkMsisdnCnicResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	public void processCheckMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}

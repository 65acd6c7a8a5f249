/*
 * Declares three query operations. queryCnicByMsisdn maps a CpsQueryCnicByMsisdnIbmRequestDTO to a
 * CpsQueryCnicByMsisdnIbmCommunicatorResultDTO, and queryCnicByMsisdnResult returns that type from
 * a CpsResultInputDTO. processQueryCnicByMsisdnResult takes the same input and returns nothing.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.common.cps.dto.CpsQueryCnicByMsisdnIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryCnicByMsisdnIbmRequestDTO;

public interface IQueryCnicByMsisdnIbmService {
	public CpsQueryCnicByMsisdnIbmCommunicatorResultDTO queryCnicByMsisdn(CpsQueryCnicByMsisdnIbmRequestDTO cpsQueryCnicByMsisdnIbmRequestDTO) throws Exception;
	public CpsQueryCnicByMsisdnIbmCommunicatorResultDTO queryCnicByMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	public void processQueryCnicByMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}

/*
 * Declares two calls over CpsQueryCnicByMsisdnDTO: queryCnicByMsisdn takes and returns that type,
 * and queryCnicByMsisdnResult yields one for a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryCnicByMsisdnDTO;

public interface IQueryCnicByMsisdnIbmHttpService {
	public CpsQueryCnicByMsisdnDTO queryCnicByMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	public CpsQueryCnicByMsisdnDTO queryCnicByMsisdn(CpsQueryCnicByMsisdnDTO queryCnicByMsisdnDTO) throws Exception;
}

/*
 * Declares two calls over CpsCheckMsisdnCnicIbmDTO: checkMsisdnCnic takes and returns that type,
 * while checkMsisdnCnicResult yields one for a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckMsisdnCnicIbmDTO;

public interface ICheckMsisdnCnicIbmHttpService {
	public CpsCheckMsisdnCnicIbmDTO checkMsisdnCnic(CpsCheckMsisdnCnicIbmDTO cpsCheckMsisdnCnicIbmDTO) throws Exception;
	public CpsCheckMsisdnCnicIbmDTO checkMsisdnCnicResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}

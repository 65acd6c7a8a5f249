/*
 * Declares two calls over CpsCheckLimitIbmDTO: checkLimit takes and returns that type, and
 * checkLimitResult returns one for a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckLimitIbmDTO;

public interface ICheckLimitIbmHttpService {
	public CpsCheckLimitIbmDTO checkLimitResult(CpsResultInputDTO cpsResultInputDTO ) throws Exception;
	public CpsCheckLimitIbmDTO checkLimit(CpsCheckLimitIbmDTO checkLimitIbmDTO) throws Exception;
}

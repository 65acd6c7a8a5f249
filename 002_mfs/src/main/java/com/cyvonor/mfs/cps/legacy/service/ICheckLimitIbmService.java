package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.common.cps.dto.CpsCheckLimitIbmCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckLimitIbmRequestDTO;

public interface ICheckLimitIbmService {
	public CpsCheckLimitIbmCommunicatorResultDTO checkLimit(CpsCheckLimitIbmRequestDTO cpsCheckLimitIbmRequestDTO) throws Exception;
	/**
	 * Named checkLimitCnicResult, not checkLimitResult as in ICheckLimitIbmHttpService. Callers
	 * must use this exact name.
	 */
	public CpsCheckLimitIbmCommunicatorResultDTO checkLimitCnicResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	public void processCheckLimitResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}

/*
 * Declares three limit operations. checkLimit maps a CpsCheckLimitIbmRequestDTO to a
 * CpsCheckLimitIbmCommunicatorResultDTO, and checkLimitCnicResult returns that type from a
 * CpsResultInputDTO. processCheckLimitResult takes the same input and returns nothing.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmRequestDTO;

public interface ICheckLimitIbmService {
	public CpsCheckLimitIbmCommunicatorResultDTO checkLimit(CpsCheckLimitIbmRequestDTO cpsCheckLimitIbmRequestDTO) throws Exception;
	public CpsCheckLimitIbmCommunicatorResultDTO checkLimitCnicResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	public void processCheckLimitResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}

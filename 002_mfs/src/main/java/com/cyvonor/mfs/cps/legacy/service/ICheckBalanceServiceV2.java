/*
 * Declares the same three signatures as ICheckBalanceService, but as a separate type. A class
 * implementing only one of the two cannot be passed where the other is expected.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceRequestDTO;

public interface ICheckBalanceServiceV2 {
	public CpsCheckBalanceCommunicatorResultDTO checkBalance(CpsCheckBalanceRequestDTO cpsCheckBalanceRequestDTO) throws Exception;
	public CpsCheckBalanceCommunicatorResultDTO checkBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	public void processBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}

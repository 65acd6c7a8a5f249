/*
 * Declares three balance operations. checkBalance maps a CpsCheckBalanceRequestDTO to a
 * CpsCheckBalanceCommunicatorResultDTO. checkBalanceResult returns that same type from a
 * CpsResultInputDTO, and processBalanceResult takes one and returns nothing.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceRequestDTO;

public interface ICheckBalanceService {
	public CpsCheckBalanceCommunicatorResultDTO checkBalance(CpsCheckBalanceRequestDTO cpsCheckBalanceRequestDTO) throws Exception;
	public CpsCheckBalanceCommunicatorResultDTO checkBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	public void processBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}

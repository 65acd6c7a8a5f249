/*
 * Declares two calls that both return a CpsCheckBalanceCommunicatorDTO: checkBalance takes that
 * same type, while checkBalanceResult takes a CpsResultInputDTO instead.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceCommunicatorDTO;

public interface ICheckBalanceHttpService {
	public CpsCheckBalanceCommunicatorDTO checkBalance(CpsCheckBalanceCommunicatorDTO checkBalanceCommunicatorDTO) throws Exception;
	public CpsCheckBalanceCommunicatorDTO checkBalanceResult(CpsResultInputDTO cpsResultInputDTO ) throws Exception;
}

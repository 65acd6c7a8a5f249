package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.common.cps.dto.CpsCheckMsisdnCnicIbmCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckMsisdnCnicRequestDTO;

public interface ICheckMsisdnCnicIbmService {
	/**
	 * Spelled checkMsidnCnic, unlike checkMsisdnCnicResult below. Implementations and callers must
	 * match the name exactly.
	 */
	public CpsCheckMsisdnCnicIbmCommunicatorResultDTO checkMsidnCnic(CpsCheckMsisdnCnicRequestDTO cpsCheckMsisdnCnicRequestDTO) throws Exception;
	public CpsCheckMsisdnCnicIbmCommunicatorResultDTO checkMsisdnCnicResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	public void processCheckMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}

/*
 * Declares two modify operations with different return types. modifyCustExtensibleKYC returns a
 * general CpsResponseDTO for its request DTO. modifyCustExtensibleKYCResult returns the specific
 * CpsModifyCustExtensibleKYCCommunicatorResultDTO for a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.common.cps.dto.CpsModifyCustExtensibleKYCCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsModifyCustExtensibleKYCRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IModifyCustExtensibleKYCService {
	public CpsResponseDTO modifyCustExtensibleKYC(CpsModifyCustExtensibleKYCRequestDTO cpsModifyCustExtensibleKYCRequestDTO) throws Exception;
	public CpsModifyCustExtensibleKYCCommunicatorResultDTO modifyCustExtensibleKYCResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}

/*
 * Declares two calls over CpsModifcustextensiblkycCommDTO: modifyCustExtensibleKYC takes and
 * returns that type, and modifyCustExtensibleKYCResult returns one for a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsModifcustextensiblkycCommDTO;

public interface IModifyCustExtensibleKYCBIOHttpService {
	public CpsModifcustextensiblkycCommDTO modifyCustExtensibleKYC(CpsModifcustextensiblkycCommDTO cpsModifcustextensiblkycCommDTO) throws Exception;
	public CpsModifcustextensiblkycCommDTO modifyCustExtensibleKYCResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}

package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the ModifyCustExtensibleKYC endpoint; copied by name into a CpsModifcustextensiblkycCommDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsModifyCustExtensibleKYCRequestDTO extends CpsRequestDTO {
	private static final long serialVersionUID = 1L;

	private String kinGaurdianMsisdn;
	private String kinGaurdianCnic;
	private String kinGaurdianName;
}

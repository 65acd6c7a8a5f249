/*
 * Returns the kin or guardian MSISDN, CNIC and name over the legacy result base; with callSuper
 * false, equals and hashCode weigh only these three fields.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsLegacyBaseResultCommunicatorDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Result of ModifyCustExtensibleKYC, mapped from a CpsModifcustextensiblkycCommDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsModifyCustExtensibleKYCCommunicatorResultDTO extends CpsLegacyBaseResultCommunicatorDTO {
	private static final long serialVersionUID = 1L;

	private String kinGaurdianMsisdn;
	private String kinGaurdianCnic;
	private String kinGaurdianName;
}

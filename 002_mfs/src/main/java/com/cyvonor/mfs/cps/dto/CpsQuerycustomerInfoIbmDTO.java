/*
 * Carries a customer query result: profile, trust, registration and identity values as strings,
 * plus four lists of segment, SIM device, C2O link and credential records. Lombok generates the
 * accessors, a no-argument constructor and toString.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsC2oLinkDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCredentialDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSegmentDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSimDeviceDataIbmDTO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@ToString
public class CpsQuerycustomerInfoIbmDTO extends BaseCommunicatorDTO{

	private static final long serialVersionUID = 1L;
	
	
	private String lastActiveDateTime;
	private String chargeProfileName;
	private String chargeProfileId;
	private String ruleProfileId;
	private String ruleProfileName;
	private String trustLevelName;
	private String trustLevel;
	private String languageCode;
	private String registeredBy;
	private String registrationDate;
	private String identityStatus;
	private String customerType;
	private String primaryMSISDN;
	
	List<CpsSegmentDataIbmDTO> cpsSegmentDataIbmDTOList;
	List<CpsSimDeviceDataIbmDTO> cpsSimDeviceDataIbmDTOList;
	List<CpsC2oLinkDataIbmDTO> cpsC2oLinkDataIbmDTOList;
	List<CpsCredentialDataIbmDTO> cpsCredentialDataIbmDTOList;

}

/*
 * Pairs a target MSISDN with a target CNIC on top of BaseLegacyCommunicatorDTO, with
 * Lombok-generated accessors.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class CpsQueryCnicByMsisdnDTO extends BaseLegacyCommunicatorDTO {
	private static final long serialVersionUID = 1L;
	private String targetMsisdn;
	private String targetCnic;
}

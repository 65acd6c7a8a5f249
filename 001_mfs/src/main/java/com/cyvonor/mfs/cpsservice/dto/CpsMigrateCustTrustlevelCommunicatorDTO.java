/*
 * Trust-level migration communicator DTO that declares no fields beyond its base; Lombok supplies
 * the accessors, toString and the no-argument constructor, and serialVersionUID 1 fixes its
 * serialized form.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Trust-level migration communicator; trustLevel comes from the base DTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@ToString
public class CpsMigrateCustTrustlevelCommunicatorDTO extends BaseLegacyCommunicatorDTO {

	private static final long serialVersionUID = 1L;

}

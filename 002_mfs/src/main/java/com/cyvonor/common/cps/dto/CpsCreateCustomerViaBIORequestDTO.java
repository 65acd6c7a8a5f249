/*
 * Biometric customer-creation fields sit on top of the common request, all held as plain strings,
 * dates of birth and expiry included. Lombok builds the accessors, and equals and hashCode cover
 * only these ten fields, not the inherited ones.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the CreateCustomerViaBIO endpoint; copied by name into a CpsCreateCustomerViaBIOCommunicatorDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsCreateCustomerViaBIORequestDTO extends CpsRequestDTO {
	private static final long serialVersionUID = 1L;

	private String motherMaidenName;
	private String permananetAddress;
	private String identityOwnerName;
	private String cnicExpiry;
	private String dateOfBirth;
	private String gender;
	private String fatherSpouseName;
	private String placeOfBirth;
	private String trustLevel;
	private String initiateTime;
}

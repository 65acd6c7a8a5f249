/*
 * Carries the legacy status change response: an id and status fields on top of the inherited
 * result fields, with null properties left out when serialized to JSON.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * DTO for CPS Legacy Customer Change Status Response.
 */

@JsonInclude(Include.NON_NULL)
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsCustomerChangeStatusLegacyResultDTO extends CpsLegacyBaseResultCommunicatorDTO {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String ReceiverIdentifierType;
	private String identityStatus;
	private String oldStatus;
}

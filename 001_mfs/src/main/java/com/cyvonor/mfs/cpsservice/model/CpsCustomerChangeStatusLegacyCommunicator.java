/*
 * Spring Data relational entity for one row of CPS_CUSTOMER_CHANGESTATUS_COMM_V2, recording a
 * customer status change on top of the fields inherited from BaseLegacyCommunicator; Lombok
 * generates the accessors and value methods.
 */
package com.cyvonor.mfs.cpsservice.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

import lombok.Data;
import lombok.ToString;

/**
 * Entity class that represents the table CPS_CUSTOMER_CHANGESTATUS_COMM_V2 object
 * 
 * @see BaseLegacyCommunicator
 *
 */
@Data
@ToString
@Table(name = "CPS_CUSTOMER_CHANGESTATUS_COMM_V2")
public class CpsCustomerChangeStatusLegacyCommunicator extends  BaseLegacyCommunicator {

	private static final long serialVersionUID = 1L;

	/**
	 * Lombok derives the accessor names getId and setId from this capitalised field name.
	 */
	@Id
	@Column("ID")
	private Long Id;

	@Column("OLD_STATUS")
	private String oldStatus;

	@Column("IDENTITY_STATUS")
	private String identityStatus;

	/**
	 * The column mapping comes from the annotation, while Lombok's accessors are
	 * getReceiverIdentifierType and setReceiverIdentifierType.
	 */
	@Column("RECEIVER_IDENTIFIER_TYPE")
	private String ReceiverIdentifierType;

	@Column("CHANGE_REASON")
	private String changeReason;

}

/*
 * Maps one row of table CPS_COLLECTREMITTANCEVIABIO_V2 for Spring Data, with Lombok @Data
 * supplying accessors. The RESLT_-prefixed columns are kept apart from RECEIVER_CNIC and
 * REMITTANCE_ID. The amount is stored as a String, not a number.
 */
package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Table(value = "CPS_COLLECTREMITTANCEVIABIO_V2")
@Data
public class CpsCollectRemittanceViaBio extends BaseLegacyCommunicator {

	private static final long serialVersionUID = 1L;

	@Column("RECEIVER_CNIC")
	private String receiverCnic;

	@Column("RESLT_AMOUNT")
	private String resltAmount;

	@Column("REMITTANCE_ID")
	private String remittanceId;

	/**
	 * Primary key; a null id makes Spring Data insert rather than update.
	 */
	@Id
	@Column("ID")
	private Long id;

	@Column("RESLT_RECEIVER_MSISDN")
	private String resltReceiverMsisdn;

	@Column("RESLT_RECEIVER_CNIC")
	private String resltReceiverCnic;

}

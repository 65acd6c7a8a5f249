/*
 * Adds legacy transaction columns to what BaseCommunicator inherits: tax, fee and commission as
 * text, end date and times, result reason, CPS transaction id, and the API result URL, status,
 * time and error. Lombok generates the accessors and toString.
 */
package com.cyvonor.mfs.cpsservice.model;

import java.sql.Timestamp;

import org.springframework.data.relational.core.mapping.Column;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Because callSuper is false, equals and hashCode compare only the fields declared here, so rows
 * that differ only in inherited fields count as equal.
 */
@EqualsAndHashCode(callSuper = false)
@Getter
@Setter
@ToString
public class BaseLegacyCommunicator extends BaseCommunicator {

	private static final long serialVersionUID = 1L;
	
	private final static boolean encodeDataToStarsforLogging=false;

	@Column("FED")
	private String fed;
	@Column("WHT")
	private String wht;
	@Column("FEE")
	private String fee;
	
	@Column("COMMISSION")
	private String commission;

	@Column("TRANS_END_DATE")
	private String transEndDate;
	@Column("INITIATE_TIME")
	private String initiateTime;
	@Column("TRANS_END_TIME")
	private String transEndTime;
	@Column("RESULT_REASON")
	private String resultReason;
	@Column("CPS_TRANSACTION_ID")
	private String cpsTransactionID;
	@Column("API_RESULT_URL")
	private String apiResultUrl;
	@Column("API_RESULT_STATUS")
	private String apiResultStatus;
	@Column("API_RESULT_TIME")
	private Timestamp apiResultTime;
	@Column("API_RESULT_ERROR")
	private String apiResultError;

}

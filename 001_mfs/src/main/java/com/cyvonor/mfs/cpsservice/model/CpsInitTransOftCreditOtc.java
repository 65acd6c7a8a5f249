/*
 * Maps one row of table CPS_INITTRANS_OFTCREDITOTC_V2 to an object through Spring Data relational
 * mapping, binding each field to the column its @Column names. Lombok @Data generates the
 * accessors, equals, hashCode and toString. Amount, balance, commission and deduction are held as
 * Strings, so any arithmetic must parse them first.
 */
package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Table("CPS_INITTRANS_OFTCREDITOTC_V2")
public class CpsInitTransOftCreditOtc extends BaseLegacyCommunicator {
	private static final long serialVersionUID = 1L;
	@Column("SENDER_MSISDN")
	private String senderMsisdn;
	@Column("RECEIVER_MSISDN")
	private String receiverMsisdn;
	/**
	 * Each RESLT_ column has a plain counterpart here: amount, sender MSISDN, receiver MSISDN and
	 * sender CNIC. The pairs are separate fields, and nothing in this class copies one into the
	 * other.
	 */
	@Column("RESLT_BANK_ACCOUNT_NUMBER")
	private String resltBankAccountNumber;
	@Column("BANK_NAME")
	private String bankName;
	@Column("BALANCE")
	private String balance;
	@Column("BANK_ACCOUNT_NUMBER")
	private String bankAccountNumber;
	/**
	 * Primary key. Spring Data treats an entity whose id is null as new and inserts it; a non-null
	 * id makes a save an update.
	 */
	@Id
	@Column("ID")
	@EqualsAndHashCode.Include(rank = 1)
	private Long id;
	@Column("COMMISSION")
	private String commission;
	@Column("RESLT_AMOUNT")
	private String resltAmount;
	@Column("BANK_CODE")
	private String bankCode;
	@Column("RESLT_SENDER_MSISDN")
	private String resltSenderMsisdn;
	@Column("DEDUCTION")
	private String deduction;
	@Column("SENDER_CNIC")
	private String senderCnic;
	@Column("RESLT_RECEIVER_MSISDN")
	private String resltReceiverMsisdn;
	@Column("BANK_ACCOUNT_TITLE")
	private String bankAccountTitle;
	@Column("RESLT_SENDER_CNIC")
	private String resltSenderCnic;
	@Column("AMOUNT")
	private String amount;
}

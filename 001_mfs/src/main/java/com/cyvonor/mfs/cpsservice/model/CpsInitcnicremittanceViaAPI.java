/*
 * Maps one row of CPS_INITCNICREMITTANCVIAAPI_V2 in the same way, with Lombok @Data generating
 * accessors, equals, hashCode and toString. Remitter and receiver are each identified by CNIC and
 * MSISDN. Amount and deduction are Strings, not numeric types.
 */
package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Table("CPS_INITCNICREMITTANCVIAAPI_V2")
public class CpsInitcnicremittanceViaAPI extends BaseLegacyCommunicator {
	private static final long serialVersionUID = 1L;
	@Column("RECEIVER_CNIC")
	private String receiverCnic;
	@Column("REMITTER_CNIC")
	private String remitterCnic;
	@Column("RECEIVER_TYPE")
	private String receiverType;
	@Column("RESLT_AMOUNT")
	private String resltAmount;
	@Column("RECEIVER_MSISDN")
	private String receiverMsisdn;
	@Column("REMITTER_MSISDN")
	private String remitterMsisdn;
	@Column("BENEFICIARY_NAME")
	private String beneficiaryName;
	/**
	 * Primary key. A null id makes Spring Data insert a new row on save, and a set id makes it
	 * update that row.
	 */
	@Id
	@Column("ID")
	@EqualsAndHashCode.Include(rank = 1)
	private Long id;
	/**
	 * The RESLT_ fields pair with remitter CNIC, receiver CNIC, receiver MSISDN, remitter MSISDN
	 * and amount. Each RESLT_ field is mapped and stored on its own.
	 */
	@Column("RESLT_REMITTER_CNIC")
	private String resltRemitterCnic;
	@Column("PASS_CODE")
	private String passCode;
	@Column("RESLT_RECEIVER_CNIC")
	private String resltReceiverCnic;
	@Column("DEDUCTION")
	private String deduction;
	@Column("RESLT_RECEIVER_MSISDN")
	private String resltReceiverMsisdn;
	@Column("AMOUNT")
	private String amount;
	@Column("RESLT_REMITTER_MSISDN")
	private String resltRemitterMsisdn;
}

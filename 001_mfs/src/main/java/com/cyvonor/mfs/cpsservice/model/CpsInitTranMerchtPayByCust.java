package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

/**
 * The Class CpsInitTranMerchtPayByCust.
 */
@Table("CPS_INTTRAN_MERCHTPAYBYCUST_V2")
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsInitTranMerchtPayByCust extends BaseLegacyCommunicator {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    
    /** The receiver identifier. */
	@Column("RECEIVER_IDENTIFIER")
	private String receiverIdentifier;
	
	/** The third party type. */
	@Column("THIRD_PARTY_TYPE")
	private String thirdPartyType;
	
	/** The Reserved Field 1. */
	@Column("RESERVED_FIELD1")
	private String reservedField1;
	
	/** The merchant id. */
	@Column("MERCHANT_ID")
	private String merchantId;
	
	/** The id. */
	@Id
	@Column("ID")
	private Long id;
	
	/** The amount. */
	@Column("AMOUNT")
	private String amount;
	
	/** The use case. */
	@Column("USE_CASE")
	private String useCase;
	
	/** The receiver identifier type. */
	@Column("RECEIVER_IDENTIFIER_TYPE")
	private String receiverIdentifierType;
	
	/** The channel code. */
	@Column("CHANNEL_CODE")
	private String channelCode;
	
	/** The init identifier type. */
	@Column("INIT_IDENTIFIER_TYPE")
	private String initIdentifierType;
	
	/** The result amount. */
	@Column("RESULT_AMOUNT")
	private String resultAmount;
	
	/** The request id. */
	@Column("REQUEST_ID")
	private String requestId;

}

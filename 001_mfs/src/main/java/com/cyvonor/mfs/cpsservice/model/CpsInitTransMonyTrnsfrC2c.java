package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

/**
 * The Class CpsInitTransMonyTrnsfrC2c.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@Table("CPS_INIT_MONY_TRNSFR_C2C_V2")
public class CpsInitTransMonyTrnsfrC2c extends BaseLegacyCommunicator {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The receiver identifier. */
    @Column("RECEIVER_IDENTIFIER")
    private String receiverIdentifier;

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

    /** The beneficiary name. */
    @Column("BENEFICIARY_NAME")
    private String beneficiaryName;

    /** The init identifier type. */
    @Column("INIT_IDENTIFIER_TYPE")
    private String initIdentifierType;

    /** The request id. */
    @Column("REQUEST_ID")
    private String requestId;

    /** The third party type. */
    @Column("THIRD_PARTY_TYPE")
    private String thirdPartyType;

    /** The result amount. */
    @Column("RESULT_AMOUNT")
    private String resultAmount;

}

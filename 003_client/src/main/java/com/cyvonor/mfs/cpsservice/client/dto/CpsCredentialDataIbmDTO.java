/*
 * A data holder for one credential record: identity and order strings, an expiration time kept as
 * text, and boxed numeric identifiers.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality and hashCode cover only the fields declared here, not those inherited from BaseDTO.
 */
@ToString
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class CpsCredentialDataIbmDTO extends BaseDTO {
    private static final long serialVersionUID = 1L;

    @Getter
    @Setter
    private String cnicNo;

    @Getter
    @Setter
    private String subOrderType;

    @Getter
    @Setter
    private String credentialStatus;

    @Getter
    @Setter
    private String orderType;

    @Getter
    @Setter
    private String userName;

    @Getter
    @Setter
    private String credentialType;

    @Getter
    @Setter
    private String expirationTime;

    /**
     * The identifiers are boxed Longs, so they stay null until they are set.
     */
    @Getter
    @Setter
    private Long id;

    @Getter
    @Setter
    private Long applicationId;

    @Getter
    @Setter
    private Long cpsCommunicatorId;

    @Getter
    @Setter
    private String msisdn;
}

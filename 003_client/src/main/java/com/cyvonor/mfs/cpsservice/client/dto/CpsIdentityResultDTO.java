/*
 * Holds the identity result fields on top of the base result data. Lombok generates the accessors,
 * toString and equality, and Jackson leaves out null fields when serializing.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString
@EqualsAndHashCode(callSuper = false)
public class CpsIdentityResultDTO extends CpsBaseResultCommunicatorDTO {

	private static final long serialVersionUID = 1L;
	private Long id;
    private String shortCode;
    private String organizationName;
    private String preferredNotificationChannel;
    private String notificationReceivingMsisdn;
    private String preferredNotificationLanguage;
    private String productId;
    private String taxCode;
    /**
     * Both dates stay plain strings; nothing here parses or checks their format.
     */
    private String effectiveDate;
    private String expirationDate;

    public CpsIdentityResultDTO() {
    }
}

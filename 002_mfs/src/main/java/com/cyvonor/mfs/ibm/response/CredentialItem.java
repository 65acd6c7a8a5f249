/*
 * One credential entry whose type, status and expiration are plain strings, so ExpirationTime is
 * never parsed as a date.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class CredentialItem {
    @JsonProperty("CredentialType")
    private String credentialType;

    @JsonProperty("CredentialStatus")
    private String credentialStatus;

    @JsonProperty("ExpirationTime")
    private String expirationTime;
}

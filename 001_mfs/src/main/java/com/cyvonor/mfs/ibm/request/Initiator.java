/*
 * Holds the initiator of a request, meaning an identifier type, the identifier itself and its
 * security credential, as strings bound to the JSON keys IdentifierType, Identifier and
 * SecurityCredential.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class Initiator {

    public String getIdentifierType() {
        return identifierType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getSecurityCredential() {
        return securityCredential;
    }

    @JsonProperty("IdentifierType")
    private String identifierType;
    @JsonProperty("Identifier")
    private String identifier;
    @JsonProperty("SecurityCredential")
    private String securityCredential;

    @JsonProperty("IdentifierType")
    public void setIdentifierType(final String identifierType) {
        this.identifierType = identifierType;
    }

    @JsonProperty("Identifier")
    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    @JsonProperty("SecurityCredential")
    public void setSecurityCredential(final String securityCredential) {
        this.securityCredential = securityCredential;
    }

}

/*
 * Wrapper that binds the JSON array under key CredentialItem to a list of CredentialItem entries.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class CredentialData {
    @JsonProperty("CredentialItem")
    private List<CredentialItem> credentialItem;

}

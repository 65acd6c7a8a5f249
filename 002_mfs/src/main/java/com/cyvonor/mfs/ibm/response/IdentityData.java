/*
 * Binds the JSON IdentityInformation array to a list; an absent key leaves it null.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
public class IdentityData {
    @JsonProperty("IdentityInformation")
    private List<IdentityInformation> identityInformation;
}

/*
 * Wraps the IdentityInformation JSON array as a list of V2 identity records.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class IdentityDataV2 {

    @JsonProperty("IdentityInformation")
    private List<IdentityInformationV2> identityInformation;

}

/*
 * Jackson bean whose IdentityInformation key maps to a list of identity records.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class IdentityData {

    @JsonProperty("IdentityInformation")
    private List<IdentityInformation> identityInformation;

}

/*
 * Carries identity query payloads under two JSON keys, the plain one and the V2 one, both using
 * the same request shape.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class ExtendedRequest {

    @JsonProperty("QueryIdentityInformationRequest")
    private QueryIdentityInformationRequest queryIdentityInformationRequest;

    /**
     * Shares its type with the field above, and only the JSON key differs, so either field or both
     * can be set.
     */
    @JsonProperty("QueryIdentityInformationRequestV2")
    private QueryIdentityInformationRequest queryIdentityInformationRequestV2;
}

/*
 * Groups the optional identity-query payloads of a request, mapping the JSON keys
 * QueryIdentityInformationRequest and QueryIdentityInformationRequestV2 onto two fields of the
 * same QueryIdentityInformationRequest type. Either, both or neither may be present, and a missing
 * key leaves its field null.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class ExtendedRequest {

    public QueryIdentityInformationRequest getQueryIdentityInformationRequest() {
        return queryIdentityInformationRequest;
    }

    public QueryIdentityInformationRequest getQueryIdentityInformationRequestV2() {
        return queryIdentityInformationRequestV2;
    }

    @JsonProperty("QueryIdentityInformationRequest")
    private QueryIdentityInformationRequest queryIdentityInformationRequest;
    /**
     * The V2 key reuses the first payload type, so both keys deserialize into the same field
     * layout and only the key name tells them apart.
     */
    @JsonProperty("QueryIdentityInformationRequestV2")
    private QueryIdentityInformationRequest queryIdentityInformationRequestV2;

    @JsonProperty("QueryIdentityInformationRequest")
    public void setQueryIdentityInformationRequest(final QueryIdentityInformationRequest queryIdentityInformationRequest) {
        this.queryIdentityInformationRequest = queryIdentityInformationRequest;
    }

    @JsonProperty("QueryIdentityInformationRequestV2")
    public void setQueryIdentityInformationRequestV2(final QueryIdentityInformationRequest queryIdentityInformationRequestV2) {
        this.queryIdentityInformationRequestV2 = queryIdentityInformationRequestV2;
    }

}

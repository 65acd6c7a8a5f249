/*
 * Receiving party of an IBM request, bound by Jackson to IdentifierType and Identifier.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class ReceiverParty {

    @JsonProperty("IdentifierType")
    private String identifierType;
    @JsonProperty("Identifier")
    private String identifier;

}

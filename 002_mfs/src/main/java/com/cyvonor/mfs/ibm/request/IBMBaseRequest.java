/*
 * Top-level request body that groups the identity, transaction, customer object and extended query
 * sections, each mapped by Jackson under its annotated key.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class IBMBaseRequest {

    @JsonProperty("Identity")
    private Identity identity;

    @JsonProperty("Transaction")
    private Transaction transaction;

    /**
     * Boxed Integer, so an absent KeyOwner stays null instead of defaulting to zero.
     */
    @JsonProperty("KeyOwner")
    private Integer keyOwner;

    @JsonProperty("CustomerObject")
    private CustomerObject customerObject;

    @JsonProperty("ExtendedRequest")
    private ExtendedRequest extendedRequest;

}

/*
 * Top-level request envelope that Jackson fills from JSON, nesting the Identity, Transaction,
 * CustomerObject and ExtendedRequest beans under their capitalised keys alongside a numeric
 * KeyOwner. Each setter repeats its field's @JsonProperty name, so the same key is used when
 * reading and writing, and absent keys leave fields null.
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
     * Boxed Integer rather than int, so a missing KeyOwner stays null instead of becoming 0.
     */
    @JsonProperty("KeyOwner")
    private Integer keyOwner;
    @JsonProperty("CustomerObject")
    private CustomerObject customerObject;

    /**
     * The CustomerObject and CustomObject keys both map to the CustomerObject type but are held in
     * separate fields, so a request carrying both keeps both values.
     */
    @JsonProperty("CustomObject")
    private CustomerObject customObject;

    @JsonProperty("ExtendedRequest")
    private ExtendedRequest extendedRequest;

    public Identity getIdentity() {
        return identity;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public Integer getKeyOwner() {
        return keyOwner;
    }

    public CustomerObject getCustomerObject() {
        return customerObject;
    }

    public CustomerObject getCustomObject() {
        return customObject;
    }

    public ExtendedRequest getExtendedRequest() {
        return extendedRequest;
    }

    @JsonProperty("Identity")
    public void setIdentity(final Identity identity) {
        this.identity = identity;
    }

    @JsonProperty("Transaction")
    public void setTransaction(final Transaction transaction) {
        this.transaction = transaction;
    }

    @JsonProperty("KeyOwner")
    public void setKeyOwner(final Integer keyOwner) {
        this.keyOwner = keyOwner;
    }

    @JsonProperty("CustomerObject")
    public void setCustomerObject(final CustomerObject customerObject) {
        this.customerObject = customerObject;
    }

    @JsonProperty("CustomObject")
    public void setCustomObject(final CustomerObject customObject) {
        this.customObject = customObject;
    }

    @JsonProperty("ExtendedRequest")
    public void setExtendedRequest(final ExtendedRequest extendedRequest) {
        this.extendedRequest = extendedRequest;
    }

}

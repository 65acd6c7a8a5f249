/*
 * Describes who takes part in a request: the Caller credentials, the Initiator, an optional
 * ReceiverParty, plus UseCase and ThirdPartyType strings, each bound to its capitalised JSON key.
 * Jackson fills the nested beans recursively, leaving the field of any absent key null.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class Identity {


    public Identity getIdentity() {
        return identity;
    }

    public Caller getCaller() {
        return caller;
    }

    public Initiator getInitiator() {
        return initiator;
    }


    /**
     * Self-typed field: JSON can nest another Identity object under an Identity key, and Jackson
     * builds it the same way to whatever depth the input supplies; getIdentity returns null when
     * the key is absent.
     */
    @JsonProperty("Identity")
    private Identity identity;
    @JsonProperty("Caller")
    private Caller caller;
    @JsonProperty("Initiator")
    private Initiator initiator;

    public ReceiverParty getReceiverParty() {
        return receiverParty;
    }

    @JsonProperty("ReceiverParty")
    private ReceiverParty receiverParty;
    @JsonProperty("UseCase")
    private String useCase;

    public String getUseCase() {
        return useCase;
    }
    public String getThirdPartyType() {
        return thirdPartyType;
    }

    @JsonProperty("ThirdPartyType")
    private String thirdPartyType;


    @JsonProperty("Identity")
    public void setIdentity(final Identity identity) {
        this.identity = identity;
    }

    @JsonProperty("Caller")
    public void setCaller(final Caller caller) {
        this.caller = caller;
    }

    @JsonProperty("Initiator")
    public void setInitiator(final Initiator initiator) {
        this.initiator = initiator;
    }

    @JsonProperty("ReceiverParty")
    public void setReceiverParty(final ReceiverParty receiverParty) {
        this.receiverParty = receiverParty;
    }

    @JsonProperty("UseCase")
    public void setUseCase(final String useCase) {
        this.useCase = useCase;
    }
    @JsonProperty("ThirdPartyType")
    public void setThirdPartyType(final String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

}

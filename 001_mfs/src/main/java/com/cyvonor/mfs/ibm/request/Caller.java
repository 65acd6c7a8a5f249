/*
 * Holds the caller credentials of a request as a Jackson-mapped bean, binding the JSON keys
 * CallerType, ThirdPartyID and Password to three string fields; an absent key leaves its field
 * null.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class Caller {

    @JsonProperty("CallerType")
    private String callerType;
    @JsonProperty("ThirdPartyID")
    private String thirdPartyID;
    @JsonProperty("Password")
    private String password;

    public String getCallerType() {
        return callerType;
    }

    public String getThirdPartyID() {
        return thirdPartyID;
    }

    public String getPassword() {
        return password;
    }
    @JsonProperty("CallerType")
    public void setCallerType(final String callerType) {
        this.callerType = callerType;
    }

    @JsonProperty("ThirdPartyID")
    public void setThirdPartyID(final String thirdPartyID) {
        this.thirdPartyID = thirdPartyID;
    }

    @JsonProperty("Password")
    public void setPassword(final String password) {
        this.password = password;
    }

}

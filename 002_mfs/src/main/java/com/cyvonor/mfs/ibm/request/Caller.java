/*
 * Holds the caller type, third-party ID and password, which Jackson maps to and from the
 * capitalised JSON keys shown.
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
}

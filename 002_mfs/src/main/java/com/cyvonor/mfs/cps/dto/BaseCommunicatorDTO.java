/*
 * A communicator DTO that adds user PIN, password, PIN type, third-party id and three string
 * status fields to an inherited result DTO. buildJson serializes the whole object with Jackson.
 * toString renders it through ObjectToStringUtil, leaving out the three XML fields named there.
 * Both methods swallow their exceptions and fall back to a fixed value instead of throwing.
 */
package com.cyvonor.mfs.cps.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResultCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseCommunicatorDTO extends CpsBaseResultCommunicatorDTO {
    private static final long serialVersionUID = 1L;
    /**
     * userPin and password have public getters, so Jackson writes them into buildJson output; only
     * toString's exclusion list leaves fields out.
     */
    private String userPin;
    private String isDuplicteResultReceived;
    private String isDataByIdFoundInResult;
    private String isResultDataSaved;
    private String thirdPartyId;
    private String password;
    private Integer pinType;

    /**
     * Creates a new ObjectMapper on each call. On a JsonProcessingException the stack trace is
     * printed and null is returned, so callers must handle a null result.
     */
    @JsonIgnore
    public String buildJson() {
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = null;
        try {
            jsonString = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    @Override
    public String toString() {
        try
        {
            List<String> ignoreFileds = new ArrayList<String>();
            ignoreFileds.add("requestXml");
            ignoreFileds.add("responseXml");
            ignoreFileds.add("resultXml");

            return ObjectToStringUtil.toString(this, ignoreFileds, false);
        }catch (Exception ae){
            ae.printStackTrace();
        }
        return "--------------";
    }

    public String getUserPin() {
        return this.userPin;
    }

    public String getIsDuplicteResultReceived() {
        return this.isDuplicteResultReceived;
    }

    public String getIsDataByIdFoundInResult() {
        return this.isDataByIdFoundInResult;
    }

    public String getIsResultDataSaved() {
        return this.isResultDataSaved;
    }

    public String getThirdPartyId() {
        return this.thirdPartyId;
    }

    public String getPassword() {
        return this.password;
    }

    public void setUserPin(final String userPin) {
        this.userPin = userPin;
    }

    public void setIsDuplicteResultReceived(final String isDuplicteResultReceived) {
        this.isDuplicteResultReceived = isDuplicteResultReceived;
    }

    public void setIsDataByIdFoundInResult(final String isDataByIdFoundInResult) {
        this.isDataByIdFoundInResult = isDataByIdFoundInResult;
    }

    public void setIsResultDataSaved(final String isResultDataSaved) {
        this.isResultDataSaved = isResultDataSaved;
    }

    public void setThirdPartyId(final String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public Integer getPinType() {
        return this.pinType;
    }

    public void setPinType(final Integer pinType) {
        this.pinType = pinType;
    }
}

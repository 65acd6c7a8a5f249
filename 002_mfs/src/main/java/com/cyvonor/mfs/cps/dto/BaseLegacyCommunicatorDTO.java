/*
 * A legacy communicator DTO that adds PIN, credential, channel, caller type and retailer fields to
 * an inherited legacy result DTO. buildJson serializes the whole object with Jackson. Unlike the
 * non-legacy base, it does not override toString, so text output comes from the inherited class.
 */
package com.cyvonor.mfs.cps.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsLegacyBaseResultCommunicatorDTO;

public class BaseLegacyCommunicatorDTO extends CpsLegacyBaseResultCommunicatorDTO {
	private static final long serialVersionUID = 1L;
	private String userPin;
	private String isDuplicteResultReceived;
	private String isDataByIdFoundInResult;
	/**
	 * Starts as "Y" on every new instance, so serialized output carries "Y" unless a setter
	 * changes or nulls it.
	 */
	private String isRetailer="Y";
	private String channelCode;
	private String thirdPartyId;
	private String password;
	private String callerType;
	private Integer pinType;
	
	/**
	 * Uses a fresh ObjectMapper per call. A serialization failure prints the stack trace and
	 * returns null rather than throwing, and subclasses such as the balance DTO keep this
	 * behaviour.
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
	
	public String getUserPin() {
		return this.userPin;
	}
	
	public String getIsDuplicteResultReceived() {
		return this.isDuplicteResultReceived;
	}
	
	public String getIsDataByIdFoundInResult() {
		return this.isDataByIdFoundInResult;
	}
	
	public String getIsRetailer() {
		return this.isRetailer;
	}
	
	public String getChannelCode() {
		return this.channelCode;
	}
	
	public String getThirdPartyId() {
		return this.thirdPartyId;
	}
	
	public String getPassword() {
		return this.password;
	}
	
	public String getCallerType() {
		return this.callerType;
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
	
	public void setIsRetailer(final String isRetailer) {
		this.isRetailer = isRetailer;
	}
	
	public void setChannelCode(final String channelCode) {
		this.channelCode = channelCode;
	}
	
	public void setThirdPartyId(final String thirdPartyId) {
		this.thirdPartyId = thirdPartyId;
	}
	
	public void setPassword(final String password) {
		this.password = password;
	}
	
	public void setCallerType(final String callerType) {
		this.callerType = callerType;
	}

	public Integer getPinType() {
		return this.pinType;
	}

	public void setPinType(final Integer pinType) {
		this.pinType = pinType;
	}
}

/*
 * Carries per-request communicator data on top of the fields inherited from
 * CpsBaseResultCommunicatorDTO: a PIN, a password, a third-party id, a response time and several
 * result flags stored as strings. buildJson turns the whole object into JSON text with Jackson.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class BaseCommunicatorDTO extends CpsBaseResultCommunicatorDTO {

	private static final long serialVersionUID = 1L;

	private String userPin;

	private String isDuplicteResultReceived;

	private String isDataByIdFoundInResult;

	private String isResultDataSaved;

	private String thirdPartyId;

	private String password;

	private String pinType;

	/**
	 * Unlike the other fields this one is package-private, but Jackson still serializes it through
	 * its public getter.
	 */
	Double responseTimeInSeconds;

	/**
	 * Jackson writes every property exposed by a public getter, including inherited ones, so the
	 * output reflects whatever the setters held at the time of the call.
	 */
	@Override
	@JsonIgnore
	public String buildJson() {
		// A new ObjectMapper is built on every call, so no mapper configuration is shared between
		// calls.
		ObjectMapper mapper = new ObjectMapper();
		String jsonString = null;
		try {
			// Convert object to JSON string
			jsonString = mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			// If serialization fails, the stack trace goes to standard error and the method
			// returns null, so callers must handle a null result.
			e.printStackTrace();
		}

		return jsonString;
	}

	public String getUserPin() {
		return userPin;
	}

	public String getIsDuplicteResultReceived() {
		return isDuplicteResultReceived;
	}

	public String getIsDataByIdFoundInResult() {
		return isDataByIdFoundInResult;
	}

	public String getIsResultDataSaved() {
		return isResultDataSaved;
	}

	public String getThirdPartyId() {
		return thirdPartyId;
	}

	public String getPassword() {
		return password;
	}

	public String getPinType() {
		return pinType;
	}

	public void setPinType(final String pinType) {
		this.pinType = pinType;
	}

	public Double getResponseTimeInSeconds() {
		return responseTimeInSeconds;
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

	public void setResponseTimeInSeconds(final Double responseTimeInSeconds) {
		this.responseTimeInSeconds = responseTimeInSeconds;
	}
}

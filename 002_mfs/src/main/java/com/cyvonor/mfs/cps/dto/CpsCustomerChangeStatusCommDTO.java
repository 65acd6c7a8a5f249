/*
 * Carries a customer status change, with the new identity status, the previous status and the
 * receiver identifier type, on top of what BaseCommunicatorDTO holds. Lombok generates the
 * accessors, while toString and buildJson are written by hand.
 */
package com.cyvonor.mfs.cps.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CpsCustomerChangeStatusCommDTO extends BaseCommunicatorDTO {

	private static final long serialVersionUID = 1L;

	private String ReceiverIdentifierType;
	private String identityStatus;
	private String oldStatus;
	
	/**
	 * Because this class defines its own toString, Lombok does not generate one. The empty ignore
	 * list means no field is left out. Any exception is printed and a fixed dash string is
	 * returned instead.
	 */
	public String toString() {

		try {
			List<String> ignoreFileds = new ArrayList<String>();
			return ObjectToStringUtil.toString(this, ignoreFileds,false);
		} catch (Exception e) {
			e.printStackTrace();
			return "--------------";
		}

	}
	/**
	 * A new ObjectMapper is built on each call. If serialization fails, the stack trace is printed
	 * and null is returned, so callers must handle a null result.
	 */
	@Override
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
}

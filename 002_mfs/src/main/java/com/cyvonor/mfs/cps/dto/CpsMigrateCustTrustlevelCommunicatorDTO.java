/*
 * Carries a customer trust level on top of the inherited BaseLegacyCommunicatorDTO fields, and
 * renders the object as text for logs through toString or as JSON through buildJson.
 */
package com.cyvonor.mfs.cps.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class CpsMigrateCustTrustlevelCommunicatorDTO extends BaseLegacyCommunicatorDTO {
  
	private static final long serialVersionUID = 1L;
	private String trustLevel;	

  /**
   * Leaves out requestXml, responseXml and resultXml; any exception prints the trace and returns
   * the dash string instead of throwing.
   */
  public String toString() {
    try {
      List<String> ignoreFileds = new ArrayList<>();
      ignoreFileds.add("requestXml");
      ignoreFileds.add("responseXml");
      ignoreFileds.add("resultXml");
      return ObjectToStringUtil.toString(this, ignoreFileds, false);
    } catch (Exception e) {
      e.printStackTrace();
      return "--------------";
    }
  }
  
  @JsonIgnore
  public String buildJson() {
	// A new mapper is built on every call, and the method returns null when serialization fails.
	ObjectMapper mapper = new ObjectMapper();
	String jsonString = null;
	try {
		jsonString = mapper.writeValueAsString(this);
	} catch (JsonProcessingException e) {
		e.printStackTrace();
	}
	return jsonString;
  }
  
  public CpsMigrateCustTrustlevelCommunicatorDTO() {
    super();
  }

public String getTrustLevel() {
	return trustLevel;
}

public void setTrustLevel(String trustLevel) {
	this.trustLevel = trustLevel;
}
}

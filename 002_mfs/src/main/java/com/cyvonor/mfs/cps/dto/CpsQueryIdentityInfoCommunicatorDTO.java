/*
 * Carries identity query results on top of BaseCommunicatorDTO: a blacklist flag, ID number, owner
 * name, CNIC, IBAN, KYC field and a list of CpsIdentityDataDTO entries. toString renders it for
 * logs without the three XML fields, and buildJson serializes it through Jackson; both swallow
 * their exceptions.
 */
package com.cyvonor.mfs.cps.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class CpsQueryIdentityInfoCommunicatorDTO extends BaseCommunicatorDTO {

	private static final long serialVersionUID = 1L;
	
	private String cNICInBlackList;
    private String iDNumber;
    private String identityOwnerName;
    private String cpsCnic;
    private String iban;
    private String kycField;
    /**
     * This field is package-private, unlike the others, but it is still reached through the
     * explicit getter and setter below.
     */
    List<CpsIdentityDataDTO> cpsIdentityDataDTOList;
  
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
	// Jackson reads the getters, so JSON names follow them: getCNICInBlackList becomes
	// cnicinBlackList and getIDNumber becomes idnumber. iban and kycField have no hand-written
	// accessors and rely on the ones Lombok's @Data generates. The method returns null if
	// serialization fails.
	ObjectMapper mapper = new ObjectMapper();
	String jsonString = null;
	try {
		jsonString = mapper.writeValueAsString(this);
	} catch (JsonProcessingException e) {
		e.printStackTrace();
	}
	return jsonString;
  }
  
  public CpsQueryIdentityInfoCommunicatorDTO() {
    super();
  }

public String getCNICInBlackList() {
	return cNICInBlackList;
}

public String getIDNumber() {
	return iDNumber;
}

public String getIdentityOwnerName() {
	return identityOwnerName;
}

public String getCpsCnic() {
	return cpsCnic;
}

public List<CpsIdentityDataDTO> getCpsIdentityDataDTOList() {
	return cpsIdentityDataDTOList;
}

public void setCNICInBlackList(String cNICInBlackList) {
	this.cNICInBlackList = cNICInBlackList;
}

public void setIDNumber(String iDNumber) {
	this.iDNumber = iDNumber;
}

public void setIdentityOwnerName(String identityOwnerName) {
	this.identityOwnerName = identityOwnerName;
}

public void setCpsCnic(String cpsCnic) {
	this.cpsCnic = cpsCnic;
}

public void setCpsIdentityDataDTOList(List<CpsIdentityDataDTO> cpsIdentityDataDTOList) {
	this.cpsIdentityDataDTOList = cpsIdentityDataDTOList;
}

}

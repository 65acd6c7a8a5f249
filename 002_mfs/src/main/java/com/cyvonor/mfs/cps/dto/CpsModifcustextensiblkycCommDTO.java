/*
 * Holds a guardian's MSISDN, CNIC and name alongside the inherited BaseLegacyCommunicatorDTO
 * fields, with plain accessors and a toString for logs.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class CpsModifcustextensiblkycCommDTO extends BaseLegacyCommunicatorDTO {
  
	private static final long serialVersionUID = 1L;
	
	private String kinGaurdianMsisdn;	
	private String kinGaurdianCnic;	
	private String kinGaurdianName;	

  public String toString() {
    try {
      // The list stays empty, so no field names are left out, unlike the other communicator DTOs
      // that drop the XML fields. Any exception yields the dash string.
      List<String> ignoreFileds = new ArrayList<>();
      return ObjectToStringUtil.toString(this, ignoreFileds, false);
    } catch (Exception e) {
      e.printStackTrace();
      return "--------------";
    }
  }

public String getKinGaurdianMsisdn() {
	return kinGaurdianMsisdn;
}

public String getKinGaurdianCnic() {
	return kinGaurdianCnic;
}

public String getKinGaurdianName() {
	return kinGaurdianName;
}

public void setKinGaurdianMsisdn(String kinGaurdianMsisdn) {
	this.kinGaurdianMsisdn = kinGaurdianMsisdn;
}

public void setKinGaurdianCnic(String kinGaurdianCnic) {
	this.kinGaurdianCnic = kinGaurdianCnic;
}

public void setKinGaurdianName(String kinGaurdianName) {
	this.kinGaurdianName = kinGaurdianName;
}

}

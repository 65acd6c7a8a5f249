/*
 * Carries a customer product request: the product id, status and action, the rule profile, charge
 * profile and trust level, and a list of per-product data entries. The fields inherited from
 * BaseCommunicatorDTO are added to these.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CpsCustomerProductCommDTO extends BaseCommunicatorDTO {

	private static final long serialVersionUID = 1L;

	private String receiverIdentifierType;
	private List<CpsCustomerProductDataDTO> cpsProductDataDTOList;
	private String ruleProfileId;
	private String chargeProfileId;
	private String trustLevel;
	private String productId;
	private String productStatus;
	private String action;

	/**
	 * Replaces Lombok's generated toString. No fields are ignored, and any failure is printed and
	 * turned into a fixed dash string, so logging never throws.
	 */
	@Override
	public String toString() {

		try {
			List<String> ignoreFileds = new ArrayList<String>();
			return ObjectToStringUtil.toString(this, ignoreFileds, false);
		} catch (Exception e) {
			e.printStackTrace();
			return "--------------";
		}
	}
}

/*
 * Holds the customer's product list alongside profile, trust level, product, status and action
 * strings. Lombok's @Data generates accessors, and equality compares only these fields, ignoring
 * inherited result fields.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResultCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductDataDTO;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Result of QueryCustomerProducts, mapped from a CpsCustomerProductCommDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsQueryCustomerProductsResultDTO extends CpsBaseResultCommunicatorDTO {
	private static final long serialVersionUID = 1L;

	/**
	 * The Lombok setter stores the list reference as given, without copying it.
	 */
	private List<CpsCustomerProductDataDTO> cpsProductDataDTOList;
	private String ruleProfileId;
	private String chargeProfileId;
	private String trustLevel;
	private String productId;
	private String productStatus;
	private String action;
}

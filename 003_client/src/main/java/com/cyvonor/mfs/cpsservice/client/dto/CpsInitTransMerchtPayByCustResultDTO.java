/*
 * Result payload for a customer-to-merchant payment, adding the resulting amount and one reserved
 * field to the inherited result fields.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter @Getter @ToString @EqualsAndHashCode
public class CpsInitTransMerchtPayByCustResultDTO extends CpsLegacyBaseResultCommunicatorDTO{

	private static final long serialVersionUID = 1L;
	
	
	private String resultAmount;
	private String reservedField1;
	

}

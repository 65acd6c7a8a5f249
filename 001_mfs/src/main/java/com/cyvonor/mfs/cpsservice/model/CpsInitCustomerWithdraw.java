/*
 * Row of CPS_INIT_CUSTOMER_WITHDRAW_V2; besides its ID it maps only the amount, held as a String,
 * and takes the other columns from BaseLegacyCommunicator.
 */
package com.cyvonor.mfs.cpsservice.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "CPS_INIT_CUSTOMER_WITHDRAW_V2")
@EqualsAndHashCode(callSuper = false)
@Data
public class CpsInitCustomerWithdraw extends BaseLegacyCommunicator {
	private static final long serialVersionUID = 1L;
	@Id
	@Column("ID")
	private Long id;
	@Column("AMOUNT")
	private String amount;

}

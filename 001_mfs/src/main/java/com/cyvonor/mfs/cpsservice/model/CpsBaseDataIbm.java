/*
 * Holds customer and order fields (CNIC, MSISDN, order and sub-order type, user name) plus the
 * CPS_COMMUNICATOR_ID column as a Long.
 */
package com.cyvonor.mfs.cpsservice.model;

import org.springframework.data.relational.core.mapping.Column;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality ignores every BaseEntity field because callSuper is false.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class CpsBaseDataIbm extends BaseEntity {
	private static final long serialVersionUID = 1L;
	@Column("CNIC_NO")
	private String cnicNo;
	@Column("CPS_COMMUNICATOR_ID")
	private Long cpsCommunicatorId;
	@Column("MSISDN")
	private String msisdn;
	@Column("SUB_ORDER_TYPE")
	private String subOrderType;
	@Column("ORDER_TYPE")
	private String orderType;
	@Column("USER_NAME")
	private String userName;

}

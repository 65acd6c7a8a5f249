/*
 * Key/value reference item stored in CPS_REF_ITM_MONY_TRNSFR_C2C_V2; the C2C test expects one row
 * per item on the request side and one on the result side, told apart by SUB_ORDER_TYPE.
 */
package com.cyvonor.mfs.cpsservice.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "CPS_REF_ITM_MONY_TRNSFR_C2C_V2")
@EqualsAndHashCode(callSuper = false)
@Data
public class CPSTransferMoneyC2CRefItem extends CpsBaseDataIbm {
	private static final long serialVersionUID = 1L;
	@Id
	@Column("ID")
	private Long id;
	@Column("KEY_")
	private String key;
	@Column("VALUE_")
	private String value;

}

/*
 * Row of CPS_DEP_CONFIRM_TRANSACTION_V2 for a confirm-transaction call; transId, the success flag,
 * amount and balance are plain Strings, so nothing is parsed while mapping, and the
 * unknown-ConversationID test expects no row here for its CPS_TRANSACTION_ID.
 */
package com.cyvonor.mfs.cpsservice.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "CPS_DEP_CONFIRM_TRANSACTION_V2")
@EqualsAndHashCode(callSuper = false)
@Data
public class CpsDepConfirmTransaction extends BaseLegacyCommunicator {
	private static final long serialVersionUID = 1L;
	@Id
	@Column("ID")
	private Long id;
	@Column("TRANS_ID")
	private String transId;
	@Column("IS_SUCCESS")
	private String isSuccess;
	@Column("AMOUNT")
	private String amount;
	@Column("BENEFICIARY_NAME")
	private String beneficiaryName;
	@Column("BALANCE")
	private String balance;

}

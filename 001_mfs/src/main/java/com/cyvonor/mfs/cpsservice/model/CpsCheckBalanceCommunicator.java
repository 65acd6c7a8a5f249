/*
 * Maps a row of CPS_CHECK_BALANCE_COMM_v2, storing the reserved and available balances as text
 * beside the inherited legacy columns.
 */
package com.cyvonor.mfs.cpsservice.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "CPS_CHECK_BALANCE_COMM_v2")
@EqualsAndHashCode(callSuper = false)
@Data
public class CpsCheckBalanceCommunicator extends BaseLegacyCommunicator {
	private static final long serialVersionUID = 1L;
	/**
	 * A null id marks the entity as new to Spring Data, so a save inserts rather than updates.
	 */
	@Id
	@Column("ID")
	private Long id;
	@Column("RESERVED_BALANCE")
	String reservedBalance;
	@Column("AVAILABLE_BALANCE")
	String availableBalance;
	@Column("RECEIVER_IDENITIFIER_TYPE")
	String receiverIdenitifierType;

}

/*
 * Maps a row of CPS_CHECK_LIMIT_IBM_v2, adding limit information and a result identifier type to
 * the inherited legacy columns.
 */
package com.cyvonor.mfs.cpsservice.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality uses only limitInfo, id and resultIdentifierType.
 */
@Table("CPS_CHECK_LIMIT_IBM_v2")
@EqualsAndHashCode(callSuper = false)
@Data
public class CpsCheckLimitIbm extends BaseLegacyCommunicator {

	private static final long serialVersionUID = 1L;

	@Column("LIMIT_INFO")
	private String limitInfo;
	@Id
	@Column("ID")
	private Long id;
	@Column("RESULT_IDENTIFIER_TYPE")
	private String resultIdentifierType;
	
}

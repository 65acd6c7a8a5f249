/*
 * Maps one row of table CPS_CHECK_MSISDN_CNIC_IBM_v2 through Spring Data relational annotations.
 * Lombok's @Data generates the accessors, equals, hashCode and toString. Its default equals and
 * hashCode compare only the fields declared here, not those inherited from BaseLegacyCommunicator.
 * Every column except the Long key is held as a String.
 */
package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Table(value = "CPS_CHECK_MSISDN_CNIC_IBM_v2")
@Data
public class CpsCheckMsisdnCnicIbm extends BaseLegacyCommunicator {

	private static final long serialVersionUID = 1L;

	@Column("CNIC_USAGE")
	private String cnicUsage;

	@Column("MPIN_STATUS")
	private String mpinStatus;

	@Column("IDENTITY_STATUS")
	private String identityStatus;

	@Column("TARGET_MSISDN")
	private String targetMsisdn;

	@Column("TARGET_NAME")
	private String targetName;

	/**
	 * Primary key; Spring Data treats a null id as a new row when saving.
	 */
	@Id
	@Column("ID")
	private Long id;

	@Column("IS_IN_BLACKLIST")
	private String isInBlacklist;

	@Column("TARGET_CNIC")
	private String targetCnic;

	@Column("IDENTITY_LEVEL")
	private String identityLevel;

}

/*
 * Spring Data relational entity for one row of CPS_CREDENTIAL_DATA_IBM_V2, adding credential
 * fields to those inherited from CpsBaseDataIbm; Lombok generates the accessors, equals, hashCode
 * and toString.
 */
package com.cyvonor.mfs.cpsservice.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

import lombok.Data;
import lombok.ToString;

/**
 * Entity class that represents the table CPS_CREDENTIAL_DATA_IBM_V2 object
 *
 */
@Data
@ToString
@Table(name = "CPS_CREDENTIAL_DATA_IBM_V2")
public class CpsCredentialDataIbm extends CpsBaseDataIbm {

	private static final long serialVersionUID = 1L;

	@Column("CREDENTIAL_STATUS")
	private String credentialStatus;

	@Column("CREDENTIAL_TYPE")
	private String credentialType;

	/**
	 * Kept as raw text, so nothing here parses or checks the time format.
	 */
	@Column("EXPIRATION_TIME")
	private String expirationTime;

	/**
	 * With Spring Data, a null id usually marks the entity as new, so saving it inserts rather
	 * than updates.
	 */
	@Id
	@Column("ID")
	private Long id;

}

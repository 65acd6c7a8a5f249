/*
 * JPA entity mapped to table CONFIGURATION_PROPERTIES_V2, holding one key and its value with an
 * optional owning application id; common columns come from BaseEntity, and Lombok generates the
 * accessors.
 */
package com.cyvonor.mfs.cps.model;

import com.cyvonor.common.infrastructure.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A key/value setting; rows without an application id are the defaults.
 */
@Getter
@Setter
@Entity
@Table(name = "CONFIGURATION_PROPERTIES_V2")
public class ConfigurationProperties extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns the id on insert (identity column), so a new instance has a null id
	 * until it is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "KEY_")
	private String key;

	@Column(name = "VALUE_")
	private String value;

	@Column(name = "APPLICATION_ID")
	private Long applicationId;
}

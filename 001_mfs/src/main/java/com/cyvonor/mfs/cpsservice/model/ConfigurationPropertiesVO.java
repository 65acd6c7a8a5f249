/*
 * Key/value row of configuration_properties_v2 that Spring Data R2DBC maps by its ID; status, the
 * two dates and the application id come from the BaseEntity columns.
 */
package com.cyvonor.mfs.cpsservice.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "configuration_properties_v2")
@EqualsAndHashCode(callSuper = false)
@Data
public class ConfigurationPropertiesVO extends BaseEntity {
	private static final long serialVersionUID = 1L;
	@Id
	@Column("ID")
	private Long id;
	/**
	 * The column is KEY_ while the field is key; the same holds for VALUE_.
	 */
	@Column("KEY_")
	private String key;
	@Column("VALUE_")
	private String value;

}

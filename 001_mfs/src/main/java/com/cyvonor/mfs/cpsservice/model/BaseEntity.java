package com.cyvonor.mfs.cpsservice.model;

import java.io.Serializable;
import java.sql.Timestamp;

import org.springframework.data.relational.core.mapping.Column;

import lombok.Data;

/**
 * Columns every entity table carries; each entity declares its own @Id.
 */
@Data
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column("STATUS")
	private String status;

	@Column("CREATED_DATE")
	private Timestamp createdDate;

	@Column("UPDATED_DATE")
	private Timestamp updatedDate;

	@Column("APPLICATION_ID")
	private Long applicationId;
}

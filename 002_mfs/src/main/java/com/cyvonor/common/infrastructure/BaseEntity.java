package com.cyvonor.common.infrastructure;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * Columns every entity table carries. Each entity maps its own id; APPLICATION_ID is mapped only by
 * the entities that have it, which override the accessors below.
 */
@Getter
@Setter
@MappedSuperclass
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "STATUS")
	private String status;

	@Column(name = "CREATED_DATE")
	private Timestamp createdDate;

	@Column(name = "UPDATED_DATE")
	private Timestamp updatedDate;

	@Column(name = "UPDATED_BY")
	private Long updatedBy;

	@Transient
	private Long applicationId;
}

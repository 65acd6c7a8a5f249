/*
 * Row of CPS_C2O_LINK_DATA_IBM_V2 describing a C2O link by organisation name, short code and link
 * number; CREATE_TIME is mapped as a String, so the Timestamp converters registered for R2DBC do
 * not apply to it.
 */
package com.cyvonor.mfs.cpsservice.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "CPS_C2O_LINK_DATA_IBM_V2")
@EqualsAndHashCode(callSuper = false)
@Data
public class CpsC2oLinkDataIbm extends CpsBaseDataIbm {
	private static final long serialVersionUID = 1L;
	@Id
	@Column("ID")
	private Long id;
	@Column("ORG_NAME")
	private String orgName;
	@Column("C2O_LINK_NO")
	private String c2oLinkNo;
	@Column("CREATE_TIME")
	private String createTime;
	@Column("ORG_SHORT_CODE")
	private String orgShortCode;

}

package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.SerializableDTO;

import lombok.Data;

/**
 * Search keys of the find endpoints over the stored communicator rows.
 */
@Data
public class CpsRequestFindDTO implements SerializableDTO {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String trackingId;
	private Long transactionId;
	private String orderType;
	private String subOrderType;
	private String msisdn;
	private String cnicNo;
	private String userName;
	private String deviceImei;
	private String deviceSerialNo;
}

/*
 * Holds one CPS request/response log record: customer, device, user and transaction identifiers,
 * order type and sub-type, a raw byte payload and a creation timestamp. @Data supplies accessors,
 * and toString is hand-written.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.SerializableDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CpsReqResResultLogDTO implements SerializableDTO {

	private static final long	serialVersionUID	= 1L;

	private Long				id;

	private String				cnicNo;

	private String				msisdn;

	private String				trackingId;

	private Long				transactionId;

	private Long				cpsCommunicatorId;

	private String				action;

	private String				userName;

	private String				deviceImei;

	private String				deviceSerialNo;

	private String				orderType;

	private String				subOrderType;

	/**
	 * Raw bytes with no declared format. Because the ignore list stays empty, they go to
	 * ObjectToStringUtil like every other field.
	 */
	private byte[]				data;

	/**
	 * Declared public, so it can be read or set directly as well as through the generated
	 * accessors.
	 */
	public Timestamp			createdDate;

	public String toString() {
		// Falls back to the dash string after printing the stack trace if formatting throws.
		try {
			List<String> ignoreFileds = new ArrayList<String>();
			return ObjectToStringUtil.toString(this, ignoreFileds, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "--------------";
	}

}

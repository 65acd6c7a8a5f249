/*
 * Carries shared request and audit data as a serializable bean. Lombok's @Data generates its
 * accessors, equals, hashCode and toString, and Jackson leaves null fields out of the JSON.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

import java.io.Serializable;
import java.sql.Timestamp;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class BaseDTO implements Serializable {

	Long id;
	private String jwt;
	private String idString;
	private String cnicString;
	private String msisdnString;
	private String guardianCnicString;
	private String guardianMsisdnString;
	private String otpString;
	private String newMsisdnString;
	private String userCnicString;
	private String userMsisdnString;
	private String fpString;
	private String pinString;
	/**
	 * As a primitive this flag is never null, so NON_NULL never drops it; it serializes as false
	 * unless set.
	 */
	boolean applyAndroidIdCheck;
	private Timestamp createdDate;
	private Timestamp updatedDate;
	private Long createdBy;
	private String createdByName;
	private Long updatedBy;
	private String updatedByName;
	private String status;
	private Long applicationId;
	private String statusStr;
	private String createdDateStr;
	private String dataAfterUpdatedDateStr;
	private String trackingId;
	private String updatedDateStr;
	String userAgent;
	String androidId;

}

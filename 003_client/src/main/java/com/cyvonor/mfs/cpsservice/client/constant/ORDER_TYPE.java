/*
 * Enumerates the order types the client uses. Each one pairs a code string with a second string
 * held as statusMessage, and callers read them through code() and getStatusMessage(). The
 * constants keep no other state, and there is no lookup from a string back to a constant.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public enum ORDER_TYPE {

	/**
	 * In most entries the two strings are identical, but some differ only in case. For example,
	 * LOGIN_AS.code() returns "loginas" while getStatusMessage() returns "loginAs", so use the
	 * accessor that matches what the receiver expects.
	 */
	LOGIN("login", "login"),
	PRE_LOGIN("prelogin", "prelogin"),
	LOGIN_AS("loginas", "loginAs"),
	WHITELIST("whitelist", "whitelist"),
	BLACKLIST("blacklist", "blacklist"),
	CHANGE_RESTRICTED_STATUS("changerestirctedstatus", "changeRestirctedStatus"),
	WHITELIST_SELLER("whitelistseller", "whitelistSeller"),
	BLACKLIST_SELLER("blacklistseller", "blacklistSeller"),
	AGREEMENT_ACCEPT("agreementaccept", "agreementAccept"),
	AGREEMENT_UPDATE("agreementupdate", "agreementUpdate"),
	AGREEMENT_REJECT("agreementreject", "agreementReject"),
	AGREEMENT_OTP_VALIDATE("agreementotpvalidate", "agreementotpvalidate"),
	FORGOT_PASSWORD("forgotpassword", "forgotpassword"),
	CHANGE_PASSWORD("changepassword", "changepassword"),
	NEW_INSTALLER("installer", "installer"),
	CREATE_ACCCOUNT("CreateAccount", "CreateAccount"),
	UPOGRADE_ACCCOUNT("UpgradeAccount", "UpgradeAccount"),
	CREATE_MINOR_ACCCOUNT("CreateMinorAccount", "CreateMinorAccount"),
	MINOR_TO_ADULT_MIGRATION("MinorToAdultMigration", "MinorToAdultMigration"),
	CHANGE_MSIDN_MINOR("ChangeMsisdnMinor", "ChangeMsisdnMinor"),
	CREATE_MERCHANT("CreateMerchant", "CreateMerchant"),
	CLOSE_MERCHANT("CloseMerchant", "CloseMerchant"),
	UPDATE_MERCHANT_REQUEST("UpdateMerchantRequest", "UpdateMerchantRequest"),
	LOGIN_RETAILER("LoginRetailer", "LoginRetailer"),
	UPDATE_MERCHANT("UpdateMerchant", "UpdateMerchant"),
	CHANGE_MSIDN("ChangeMsisdn", "ChangeMsisdn"),
	DORMANCY_REMOVAL("DormancyRemoval", "DormancyRemoval"),
	DORMANCY_REMOVAL_CUSTOMER("DormancyRemoval_Customer", "DormancyRemoval_Customer"),
	RESET_MPIN_CUSTOMER("ResetMpinCustomer", "ResetMpinCustomer"),
	GENERATE_OTP_FOR_SPOC("generateOtpForSpoc", "generateOtpForSpoc"),
	MERCHANT_ADD_DEAD_TAG("addDeadProfileTag", "addDeadProfileTag"),
	MERCHANT_REMOVE_DEAD_TAG("removeDeadProfileTag", "removeDeadProfileTag"),
	MERCHANT_QUERY_DEAD_TAG("queryDeadProfileTag", "queryDeadProfileTag"),
	OTC_TRANACTION("OTCTranaction", "OTCTranaction"),
	ResetCustomerMPIN("ResetCustomerMPIN", "ResetCustomerMPIN"),
	ChangeCustomerStatusLegacy("ChangeCustomerStatusLegacy", "ChangeCustomerStatusLegacy");
	;

	/**
	 * These fields are package-private and not final, so classes in this package can read or
	 * reassign them directly without going through the accessors.
	 */
	String code;
	String statusMessage;

	/**
	 * The code comes first and the message second, in the same order as the literals in each
	 * constant.
	 */
	private ORDER_TYPE(String code, String status) {
		this.code = code;
		this.statusMessage = status;
	}

	public String code() {
		return this.code;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}

/*
 * Lists the CPS operation names as enum constants, each carrying a command string and a
 * description. In every constant both strings equal the constant's own name, so command(),
 * description() and name() return identical text. Code can therefore switch on the constant or
 * compare command() with an incoming string and get the same result either way.
 */
package com.cyvonor.mfs.constant;

public enum CPS_COMMANDS {

	/**
	 * The first argument is returned by command() and the second by description(); every entry
	 * passes the same literal twice.
	 */
	QueryIdentityInformation("QueryIdentityInformation", "QueryIdentityInformation"),
	CreateTopOrg("CreateTopOrg", "CreateTopOrg"), CreateChildOrg("CreateChildOrg", "CreateChildOrg"),
	CreateOrgOperator("CreateOrgOperator", "CreateOrgOperator"),
	UpdateOrganizationKYC("UpdateOrganizationKYC", "UpdateOrganizationKYC"),
	UpdateOrgOperatorKYC("UpdateOrgOperatorKYC", "UpdateOrgOperatorKYC"),
	ChangeOrganizationStatus("ChangeOrganizationStatus", "ChangeOrganizationStatus"),
	ChangeOrgOperatorStatus("ChangeOrgOperatorStatus", "ChangeOrgOperatorStatus"),
	ResetOrgOperatorPIN("ResetOrgOperatorPIN", "ResetOrgOperatorPIN"),
	ChangeOrgTrustLevel("ChangeOrgTrustLevel", "ChangeOrgTrustLevel"),
	ChangeCustomerMSISDN("ChangeCustomerMSISDN", "ChangeCustomerMSISDN"),
	CreateCustomerViaBIO("CreateCustomerViaBIO", "CreateCustomerViaBIO"),
	MigrateCustTrustlevel("MigrateCustTrustlevel", "MigrateCustTrustlevel"),
	InitTrans_CheckBalance("InitTrans_CheckBalance", "InitTrans_CheckBalance"),
	QueryCustomerProducts("QueryCustomerProducts", "QueryCustomerProducts"),
	UpdateCustomerProducts("UpdateCustomerProducts", "UpdateCustomerProducts"),
	ChangeCustRuleProfile("ChangeCustRuleProfile", "ChangeCustRuleProfile"),
	ModifyCustExtensibleKYC("ModifyCustExtensibleKYC", "ModifyCustExtensibleKYC"),
	RegisterCustomer("RegisterCustomer", "RegisterCustomer"),
	ChangeCustomerStatus("ChangeCustomerStatus", "ChangeCustomerStatus"),
	InitTrans_RefundMerchantPayment("InitTrans_RefundMerchantPayment", "InitTrans_RefundMerchantPayment"),
	/**
	 * ComfirmTransaction is spelled the same way in the constant name and in both strings, so
	 * valueOf and any string comparison must use exactly that spelling.
	 */
	ComfirmTransaction("ComfirmTransaction", "ComfirmTransaction"),
	QueryOrganizationInfo("QueryOrganizationInfo", "QueryOrganizationInfo"),
	AddOrgStateTag("AddOrgStateTag", "AddOrgStateTag"), RemoveOrgStateTag("RemoveOrgStateTag", "RemoveOrgStateTag"),
	QueryOrgStateTag("QueryOrgStateTag", "QueryOrgStateTag"),
	CheckMSISDNAndCNIC("CheckMSISDNAndCNIC", "CheckMSISDNAndCNIC"),
	InitTrans_CheckLimit("InitTrans_CheckLimit", "InitTrans_CheckLimit"),
	QueryCNICByMSISDN("QueryCNICByMSISDN", "QueryCNICByMSISDN"),
	QueryCustomerInfo("QueryCustomerInfo", "QueryCustomerInfo"),
	/**
	 * The V2 operation is a separate constant from QueryIdentityInformation, so a switch over this
	 * enum needs its own case for it.
	 */
	QueryIdentityInformationV2("QueryIdentityInformationV2", "QueryIdentityInformationV2");

	/**
	 * These fields are package-private and not final. Each constant is a single shared instance,
	 * so any assignment from within com.cyvonor.mfs.constant changes the value every user sees.
	 */
	String command;
	String description;

	/**
	 * Enum constructors are implicitly private, so only the constants listed above can create
	 * instances.
	 */
	CPS_COMMANDS(String command, String description) {
		this.command = command;
		this.description = description;
	}

	/**
	 * Returns the first constructor argument, which for every constant equals name().
	 */
	public String command() {
		return command;
	}

	/**
	 * Returns the second constructor argument, which for every constant is the same text as
	 * command().
	 */
	public String description() {
		return description;
	}
}

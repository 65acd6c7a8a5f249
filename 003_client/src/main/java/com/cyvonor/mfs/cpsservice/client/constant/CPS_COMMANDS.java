/*
 * Lists the service commands a client can send, each with the command text and a description, and
 * in every constant both strings are equal. Constant names do not always match that text:
 * InitTrans_MoneyTransferC2C carries "InitTrans_MoneyTransfer(C2C)", and the otc_ constants carry
 * text without the prefix. CPS_COMMANDS_RESOLVER maps text back to a constant by walking values()
 * in declaration order.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public enum CPS_COMMANDS {
    QueryIdentityInformation("QueryIdentityInformation", "QueryIdentityInformation"),
    CreateTopOrg("CreateTopOrg", "CreateTopOrg"),
    CreateChildOrg("CreateChildOrg", "CreateChildOrg"),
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
     * ComfirmTransaction, CustomerDeposit_ComfirmTransaction and otc_ComfirmTransaction all carry
     * the text "ComfirmTransaction", so a lookup by text cannot tell them apart; the resolver
     * returns this constant because it is declared first.
     */
    ComfirmTransaction("ComfirmTransaction", "ComfirmTransaction"),
    QueryOrganizationInfo("QueryOrganizationInfo", "QueryOrganizationInfo"),
    AddOrgStateTag("AddOrgStateTag", "AddOrgStateTag"),
    RemoveOrgStateTag("RemoveOrgStateTag", "RemoveOrgStateTag"),
    QueryOrgStateTag("QueryOrgStateTag", "QueryOrgStateTag"),
    CheckMSISDNAndCNIC("CheckMSISDNAndCNIC", "CheckMSISDNAndCNIC"),
    InitTrans_CheckLimit("InitTrans_CheckLimit", "InitTrans_CheckLimit"),
    QueryCNICByMSISDN("QueryCNICByMSISDN", "QueryCNICByMSISDN"),
    QueryCustomerInfo("QueryCustomerInfo", "QueryCustomerInfo"),
    QueryIdentityInformationV2("QueryIdentityInformationV2", "QueryIdentityInformationV2"),
    InitTrans_CustomerDeposit("InitTrans_CustomerDeposit", "InitTrans_CustomerDeposit"),
    InitTrans_CustomerWithdraw("InitTrans_CustomerWithdraw", "InitTrans_CustomerWithdraw"),
    /**
     * Shares its command text with ComfirmTransaction above, so resolving that text never yields
     * this constant and callers must pick it directly.
     */
    CustomerDeposit_ComfirmTransaction("ComfirmTransaction", "ComfirmTransaction"),
    ResetCustomerMPIN("ResetCustomerMPIN", "ResetCustomerMPIN"),
    CheckIdentityAndCNIC("CheckIdentityAndCNIC", "CheckIdentityAndCNIC"),
    /**
     * The constant name drops the parentheses that the command text keeps, so matching on text
     * must use "InitTrans_MoneyTransfer(C2C)", not name().
     */
    InitTrans_MoneyTransferC2C("InitTrans_MoneyTransfer(C2C)", "InitTrans_MoneyTransfer(C2C)"),
    /**
     * The otc_ prefix exists only in the constant name; the command text starts with InitTrans_.
     */
    otc_InitTrans_CNICRemittanceViaAPI("InitTrans_CNICRemittanceViaAPI", "InitTrans_CNICRemittanceViaAPI"),
    otc_InitTrans_CollectRemittanceviaBIO("InitTrans_CollectRemittanceviaBIO", "InitTrans_CollectRemittanceviaBIO"),
    otc_InitTrans_OFTCreditOTC("InitTrans_OFTCreditOTC", "InitTrans_OFTCreditOTC"),
    otc_ComfirmTransaction("ComfirmTransaction", "ComfirmTransaction"),
    InitTrans_MerchantPaymentByCustomer("InitTrans_MerchantPaymentByCustomer", "InitTrans_MerchantPaymentByCustomer");

    /**
     * command is the exact text the resolver compares case-sensitively; description is returned
     * separately but holds the same string in every constant.
     */
    String command;
    String description;

    CPS_COMMANDS(String command, String des) {
        this.command = command;
        this.description = des;
    }

    public String command() {
        return command;
    }

    public String description() {
        return description;
    }
}

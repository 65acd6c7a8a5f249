/*
 * Lists the sub-order types, each as a code string with a status message. It also offers static
 * predicates that test whether a raw code string matches one constant's code. In every constant
 * the code and the message are the same text, so code() and getStatusMessage() return equal
 * strings. Each is-predicate returns false for null and otherwise compares with contentEquals,
 * which is exact and case-sensitive. Each isNot-predicate negates its is-predicate, so a null or
 * unknown code makes the isNot form true.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public enum  CPS_SUB_ORDER_TYPE {
    QUERY_IDENTITY_INFORMATION("QueryIdentityInformation", "QueryIdentityInformation"),
    QUERY_IDENTITY_INFORMATION_BYCNIC("QueryIdentityInformationByCnic", "QueryIdentityInformationByCnic"),
    QUERY_IDENTITY_INFORMATION_BYMSISDN("QueryIdentityInformationByMsisdn", "QueryIdentityInformationByMsisdn"),
    QUERY_IDENTITY_INFORMATION_BYBOTH("QueryIdentityInformationByBoth", "QueryIdentityInformationByBoth"),
    QUERY_CNIC_BY_MSISDN("QueryCnicByMsisdn", "QueryCnicByMsisdn"),
    CREATE_M0_TOP_ORG("createM0TopOrg", "createM0TopOrg"),
    CREATE_M1_TOP_ORG("createM1TopOrg", "createM1TopOrg"),
    CREATE_M2_TOP_ORG("createM2TopOrg", "createM2TopOrg"),
    CREATE_M0_CHILD_ORG("createM0ChildOrg", "createM0ChildOrg"),
    CREATE_M1_CHILD_ORG("createM1ChildOrg", "createM1ChildOrg"),
    CREATE_M2_CHILD_ORG("createM2ChildOrg", "createM2ChildOrg"),
    CREATE_ORG_OPERATOR_M0_TOP("createOrgOperatorM0Top", "createOrgOperatorM0Top"),
    CREATE_ORG_OPERATOR_M1_TOP("createOrgOperatorM1Top", "createOrgOperatorM1Top"),
    CREATE_ORG_OPERATOR_M2_TOP("createOrgOperatorM2Top", "createOrgOperatorM2Top"),
    CREATE_ORG_OPERATOR_M2_CHILD("createOrgOperatorM2Child", "createOrgOperatorM2Child"),
    UPDATEORGANIZATIONKYC("UpdateOrganizationKYC", "UpdateOrganizationKYC"),
    UPDATEORGOPERATORKYC("UpdateOrgOperatorKYC", "UpdateOrgOperatorKYC"),
    CHANGEORGANIZATIONSTATUS("ChangeOrganizationStatus", "ChangeOrganizationStatus"),
    CHANGEORGOPERATORSTATUS("ChangeOrgOperatorStatus", "ChangeOrgOperatorStatus"),
    RESETORGOPERATORPIN("ResetOrgOperatorPIN", "ResetOrgOperatorPIN"),
    CHANGEORGTRUSTLEVEL("ChangeOrgTrustLevel", "ChangeOrgTrustLevel"),
    ChangeCustomerMSISDN("ChangeCustomerMSISDN", "ChangeCustomerMSISDN"),
    ChangeOrgTrustLevelM1("ChangeOrgTrustLevelM1", "ChangeOrgTrustLevelM1"),
    ChangeOrgTrustLevelM2("ChangeOrgTrustLevelM2", "ChangeOrgTrustLevelM2"),


    CreateCustomerViaBIO("CreateCustomerViaBIO", "CreateCustomerViaBIO"),
    MigrateCustomerViaBIO("MigrateCustomerViaBIO", "MigrateCustomerViaBIO"),
    ChangeCustomerStatus("ChangeCustomerStatus", "ChangeCustomerStatus"),
    CheckBalance("CheckBalance", "CheckBalance"),
    CheckIdentityAndCnic("CheckIdentityAndCNIC", "CheckIdentityAndCNIC"),
    CheckIdentity("CheckIdentity", "CheckIdentity"),
    QueryCustomerProducts("QueryCustomerProducts", "QueryCustomerProducts"),
    UpdateCustomerProducts("UpdateCustomerProducts", "UpdateCustomerProducts"),
    ChangeCustRuleProfile("ChangeCustRuleProfile", "ChangeCustRuleProfile"),
    ModifyCustExtensibleKYC("ModifyCustExtensibleKYC", "ModifyCustExtensibleKYC"),
    RegisterCustomer("RegisterCustomer", "RegisterCustomer"),
    refundMerchantPaymentInitTrans("refundMerchantPaymentInitTrans","refundMerchantPaymentInitTrans"),
    refundMerchantPaymentConfirm("refundMerchantPaymentConfirm","refundMerchantPaymentConfirm"),
    QueryOrganizationInfo("QueryOrganizationInfo", "QueryOrganizationInfo"),
    AddOrgStateTag("AddOrgStateTag", "AddOrgStateTag"),
    RemoveOrgStateTag("RemoveOrgStateTag", "RemoveOrgStateTag"),
    QueryOrgStateTag("QueryOrgStateTag", "QueryOrgStateTag"),
    QueryCustomerInfo("QueryCustomerInfo", "QueryCustomerInfo"),
    ResetCustomerMPIN("ResetCustomerMPIN", "ResetCustomerMPIN"),
    ChangeCustomerStatusLegacy("ChangeCustomerStatus", "ChangeCustomerStatus"),

    InitTrans_CustomerDeposit("InitTrans_CustomerDeposit","InitTrans_CustomerDeposit"),
    InitTrans_CustomerWithdraw("InitTrans_CustomerWithdraw","InitTrans_CustomerWithdraw"),
    CustomerDeposit_confirm("CustomerDeposit_confirm","CustomerDeposit_confirm"),
    InitTrans_MoneyTransferC2C("InitTrans_MoneyTransferC2C","InitTrans_MoneyTransferC2C"),
    InitTrans_MoneyTransferC2C_REQUEST("InitTrans_MoneyTransferC2C_request","InitTrans_MoneyTransferC2C_request"),
    InitTrans_MoneyTransferC2C_REUSLT("InitTrans_MoneyTransferC2C_REUSLT","InitTrans_MoneyTransferC2C_REUSLT"),
    CreateCustomerViaBIO_HRA("CreateCustomerViaBIO_HRA","CreateCustomerViaBIO_HRA"),

    otc_InitTrans_CNICRemittanceViaAPI("otc_InitTrans_CNICRemittanceViaAPI","otc_InitTrans_CNICRemittanceViaAPI"),
    otc_InitTrans_CollectRemittanceviaBIO("otc_InitTrans_CollectRemittanceviaBIO","otc_InitTrans_CollectRemittanceviaBIO"),
    otc_InitTrans_OFTCreditOTC("otc_InitTrans_OFTCreditOTC","otc_InitTrans_OFTCreditOTC"),
    otc_confirm("otc_confirm","otc_confirm"),
    InitTrans_MerchantPaymentByCustomer("InitTrans_MerchantPaymentByCustomer","InitTrans_MerchantPaymentByCustomer"),
    ComfirmTransaction("ComfirmTransaction","ComfirmTransaction"),
    MoneyTransferC2C_confirm("MoneyTransferC2C_confirm","MoneyTransferC2C_confirm");

    /**
     * Set only by the constructor. It is package-private, which is why the predicates below can
     * read it directly as CONSTANT.code.
     */
    String code;
    String statusMessage;

    /**
     * The second argument is kept as statusMessage without any checking or change.
     */
    CPS_SUB_ORDER_TYPE(String code, String status) {
        this.code = code;
        this.statusMessage = status;
    }

    public String code() {
        return code;
    }

    public String getStatusMessage() {
        return statusMessage;
    }


    /**
     * Returns true only when code has exactly the characters "QueryIdentityInformationByMsisdn".
     * For example, "queryidentityinformationbymsisdn" gives false, because contentEquals does not
     * ignore case.
     */
    public static boolean isQUERY_IDENTITY_INFORMATION_BYMSISDN(String code) {
        // This guard is needed because String.contentEquals throws NullPointerException when its
        // argument is null, so without it a null code would throw instead of returning false.
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.QUERY_IDENTITY_INFORMATION_BYMSISDN.code.contentEquals(code)) {
            return true;
        }
        return false;
    }

    /**
     * Same exact, case-sensitive test as the MSISDN variant, against
     * "QueryIdentityInformationByCnic". Leading or trailing spaces make it false.
     */
    public static boolean isQUERY_IDENTITY_INFORMATION_BYCNIC(String code) {
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.QUERY_IDENTITY_INFORMATION_BYCNIC.code.contentEquals(code)) {
            return true;
        }
        return false;
    }

    /**
     * Matches only "QueryIdentityInformationByBoth". It does not treat the CNIC or MSISDN codes as
     * a match.
     */
    public static boolean isQUERY_IDENTITY_INFORMATION_BYBOTH(String code) {
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.QUERY_IDENTITY_INFORMATION_BYBOTH.code.contentEquals(code)) {
            return true;
        }
        return false;
    }

    /**
     * Exact match against "createM0TopOrg". "createM0ChildOrg" gives false even though it belongs
     * to the same M0 family.
     */
    public static boolean isCREATE_M0_TOP_ORG(String code) {
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.CREATE_M0_TOP_ORG.code.contentEquals(code)) {
            return true;
        }
        return false;
    }

    /**
     * Negates isCREATE_M0_TOP_ORG, so null, "" and every other code return true. For example,
     * "createM1TopOrg" returns true here and "createM0TopOrg" returns false.
     */
    public static boolean isNotCREATE_M0_TOP_ORG(String code) {
        return (isCREATE_M0_TOP_ORG(code)) ? false : true;
    }


    public static boolean isCREATE_M1_TOP_ORG(String code) {
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.CREATE_M1_TOP_ORG.code.contentEquals(code)) {
            return true;
        }
        return false;
    }

    /**
     * Calls the predicate declared just after it; for static methods the order of declaration does
     * not matter. A null code returns true.
     */
    public static boolean isNotCREATE_ORG_OPERATORM0Top(String code) {
        return (isCREATE_ORG_OPERATORM0Top(code)) ? false : true;
    }

    /**
     * Checks against CREATE_ORG_OPERATOR_M0_TOP, whose code is "createOrgOperatorM0Top". This is
     * the operator code, not the organisation code "createM0TopOrg".
     */
    public static boolean isCREATE_ORG_OPERATORM0Top(String code) {
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M0_TOP.code.contentEquals(code)) {
            return true;
        }
        return false;
    }

    public static boolean isCREATE_ORG_OPERATORM1Top(String code) {
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M1_TOP.code.contentEquals(code)) {
            return true;
        }
        return false;
    }

    /**
     * Exact match against "createOrgOperatorM2Top". The M2 child operator code
     * "createOrgOperatorM2Child" is tested by the next method instead.
     */
    public static boolean isCREATE_ORG_OPERATORM2Top(String code) {
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M2_TOP.code.contentEquals(code)) {
            return true;
        }
        return false;
    }

    /**
     * Whatever its name says, this tests CREATE_ORG_OPERATOR_M2_CHILD, so it returns true only for
     * "createOrgOperatorM2Child".
     */
    public static boolean isCREATE_ORG_OPERATORM2ChildTop(String code) {
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M2_CHILD.code.contentEquals(code)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for any code other than "createM1TopOrg", null included.
     */
    public static boolean isNotCREATE_M1_TOP_ORG(String code) {
        return (isCREATE_M1_TOP_ORG(code)) ? false : true;
    }

    public static boolean isCREATE_M2_TOP_ORG(String code) {
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.CREATE_M2_TOP_ORG.code.contentEquals(code)) {
            return true;
        }
        return false;
    }

    public static boolean isNotCREATE_M2_TOP_ORG(String code) {
        return (isCREATE_M2_TOP_ORG(code)) ? false : true;
    }

    /**
     * Exact match against "createM2ChildOrg". "createM2TopOrg" gives false.
     */
    public static boolean isCREATE_M2_CHILD_ORG(String code) {
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.CREATE_M2_CHILD_ORG.code.contentEquals(code)) {
            return true;
        }
        return false;
    }


    /**
     * Exact, case-sensitive match against "AddOrgStateTag". "RemoveOrgStateTag" and
     * "addorgstatetag" both give false.
     */
    public static boolean isAddOrgStateTag(String code) {
        if (code == null)
            return false;
        if (CPS_SUB_ORDER_TYPE.AddOrgStateTag.code.contentEquals(code)) {
            return true;
        }
        return false;
    }


    /**
     * Negates isCREATE_M2_CHILD_ORG, so a null code gives true.
     */
    public static boolean isNotCREATE_M2_CHILD_ORG(String code) {
        return (isCREATE_M2_CHILD_ORG(code)) ? false : true;
    }



}

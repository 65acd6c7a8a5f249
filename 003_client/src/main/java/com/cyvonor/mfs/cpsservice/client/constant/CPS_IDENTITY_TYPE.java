/*
 * Maps the two identity types to code strings, "1000" for a customer and "3000" for an
 * organization operator, with checks that return false for null and need an exact text match.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public enum CPS_IDENTITY_TYPE {

    Customer("1000"),
    OrganizationOperator("3000");
 
    String code;

    CPS_IDENTITY_TYPE(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    public static boolean isCustomer(String code) {
        if (code == null) {
            return false;
        }
        return  Customer.code.contentEquals(code);
    }
    
    public static boolean isOrganizationOperator(String code) {
        if (code == null) {
            return false;
        }
        return  OrganizationOperator.code.contentEquals(code);
    }

}

/*
 * Gives each trust level a numeric code string and offers a null-safe test for the unregistered
 * level.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public enum CPS_TRUST_LEVEL {
    UN_REGISTERED_Customer("1"),
    l0_MOBILINK_CUSTOMER("10"),
    l1_MOBILINK_CUSTOMER("11"),
    l2_MOBILINK_CUSTOMER("20"),
    l0_STANDARD_OMNO_CUSTOMER("15"),
    l1_STANDARD_OMNO_CUSTOMER("12"),
    l2_STANDARD_OMNO_CUSTOMER("21"),
    l0_SIMLESS_CUSTOMER("13"),
    l0_CORPORATE_OMNO_CUSTOMER("14"),
    l0_STANTNDARD_OMNO_CUSTOMER("15");
    String code;

    CPS_TRUST_LEVEL(String code) {
        this.code=code;
    }
    public String code() {
        return code;
    }

    /**
     * Compares exactly with contentEquals: "1" gives true, but "01" or " 1" gives false. A null
     * code returns false instead of throwing.
     */
    public static boolean isUnregisteredCustomer(String code) {
        if(code==null){
            return false;
        }
        return CPS_TRUST_LEVEL.UN_REGISTERED_Customer.code.contentEquals(code);
    }

}

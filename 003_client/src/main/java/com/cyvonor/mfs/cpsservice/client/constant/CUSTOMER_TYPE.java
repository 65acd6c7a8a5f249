/*
 * Maps the two customer types to a numeric code and a name. A raw string is resolved to a constant
 * through getEnum, which every other static method here relies on. The lookup tries codes first
 * and then descriptions, both case-insensitively. getCode falls back to the OMNO code when nothing
 * matches.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public enum CUSTOMER_TYPE {
    JAZZ("1002","JAZZ"),
    OMNO("1200","OMNO");

    public String code;
    public String description;


    CUSTOMER_TYPE(String code , String description){
        this.code = code;
        this.description = description;
    }


    // Matches by code first, then by description, ignoring case.
    public static CUSTOMER_TYPE getEnum(String value){
        if(value == null)
            return null;
        // A full pass over the codes runs before any description is checked, so a value that
        // matches a code is resolved there. For example, "1002" returns JAZZ in this loop, while
        // "jazz" returns JAZZ in the second loop.
        for(CUSTOMER_TYPE e : values()) {
            if(e.code.equalsIgnoreCase(value))
                return e;
        }
        for(CUSTOMER_TYPE e : values()) {
            if(e.description.equalsIgnoreCase(value))
                return e;
        }

        return null;
    }

    /**
     * Accepts either a code or a name, since getEnum resolves both. For example, "Jazz" resolves
     * to JAZZ, its code equals JAZZ.code, and so it returns true. "1200" resolves to OMNO and
     * returns false.
     */
    public static boolean isJazz(String code){
        CUSTOMER_TYPE customerType = getEnum(code);
        if(customerType == null){
            return false;
        }

        if(customerType.code.contentEquals(JAZZ.code) ) {
            return true;
        }

        if(customerType.description.contentEquals(JAZZ.description) ) {
            return true;
        }

        return false;
    }

    /**
     * Mirrors isJazz for OMNO. Null or an unknown value such as "abc" makes getEnum return null,
     * which gives false.
     */
    public static boolean isOmno(String code){
        CUSTOMER_TYPE customerType = getEnum(code);
        if(customerType == null){
            return false;
        }

        if(customerType.code.contentEquals(OMNO.code) ) {
            return true;
        }

        if(customerType.description.contentEquals(OMNO.description) ) {
            return true;
        }

        return false;
    }


    // Unknown values fall back to the OMNO code.
    public static String getCode(String code){

        // For example, null or "9999" gives "1200", "jazz" gives "1002", and "omno" gives "1200".
        CUSTOMER_TYPE customerType= getEnum(code);

        if(customerType == null)
            return OMNO.code;

        return customerType.code;

    }



    public static boolean isCodeNotExist(String code) {
        return isCodeExist(code)==false;
    }

    /**
     * Returns true when the value matches either a code or a description, ignoring case. So
     * "OMNO", "omno" and "1200" all count as existing.
     */
    public static boolean isCodeExist(String code) {
        CUSTOMER_TYPE areaName = getEnum(code);
        if (areaName == null)
            return false;
        return true;
    }


    /**
     * Appends ", " after every code, the last one included. With the two constants in declaration
     * order, the result is "1002, 1200, ".
     */
    public static String getCodes() {

        StringBuilder str = new StringBuilder();
        for(CUSTOMER_TYPE verification : values()) {

            str.append(verification.code + ", ");
        }
        return str.toString();
    }
}

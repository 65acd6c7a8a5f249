/*
 * Names the load states the service reports, normal, overloaded or delayed, each with a message.
 * String checks parse through Util.isNotEmptyValidLong and Integer.parseInt and defer to Integer
 * checks that compare with one constant's number and return false for null. isNotNormalOrDelay
 * negates isNormalOrDelay, which tries isNormal and then isDelay.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

import com.cyvonor.mfs.cpsservice.client.util.Util;

public enum CPS_SERVICE_STATUS {
    NORMAL(0, "Normal"),
    OVERLOADED(1, "Overload in Mobile Money system, not accepting messages"),
    DELAY(2, "Accepting messages, but with a processing delay");

    Integer code;
    String statusMessage;

    CPS_SERVICE_STATUS(Integer code, String status) {
        this.code = code;
        this.statusMessage = status;
    }

    public Integer code() {
        return code;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
    
    /**
     * Text that Util rejects leaves codeInt null, and a null Integer is neither normal nor
     * delayed, so the result is true; "1" gives 1, fails both checks and returns true, while "2"
     * returns false.
     */
    public static boolean isNotNormalOrDelay(String code) {
        Integer codeInt = null;
        if(Util.isNotEmptyValidLong(code)) {
            codeInt = Integer.parseInt(code);
        }
        return !isNormalOrDelay(codeInt);
    }


    /**
     * Returns early when the code is normal, so isDelay runs only for codes other than 0; null
     * gives false from both.
     */
    public static boolean isNormalOrDelay(Integer code) {
        boolean isNormal = isNormal(code);
        if(isNormal) {
            return isNormal;
        }
        return isDelay(code);
    }

    public static boolean isOverloaded(String code) {
        if (code == null) {
            return false;
        }
        Integer codeInt = null;
        if(Util.isNotEmptyValidLong(code)) {
            codeInt = Integer.parseInt(code);
        }
        return isOverloaded(codeInt);
    }

    public static boolean isOverloaded(Integer code) {
        if (code == null) {
            return false;
        }
        return OVERLOADED.code.intValue() == code.intValue();
    }

    public static boolean isNormal(String code) {
        if (code == null) {
            return false;
        }
        Integer codeInt = null;
        if(Util.isNotEmptyValidLong(code)) {
            codeInt = Integer.parseInt(code);
        }
        return isNormal(codeInt);
    }

    public static boolean isNormal(Integer code) {
        if (code == null) {
            return false;
        }
        return NORMAL.code.intValue() == code.intValue();
    }

    public static boolean isDelay(String code) {
        if (code == null) {
            return false;
        }
        Integer codeInt = null;
        if(Util.isNotEmptyValidLong(code)) {
            codeInt = Integer.parseInt(code);
        }
        return isDelay(codeInt);
    }
    
    public static boolean isDelay(Integer code) {
        if (code == null) {
            return false;
        }
        return DELAY.code.intValue() == code.intValue();
    }
}

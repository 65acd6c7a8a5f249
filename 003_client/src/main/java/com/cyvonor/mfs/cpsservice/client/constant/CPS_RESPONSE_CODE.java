/*
 * Names the response codes for a service request being accepted or rejected, each with a fixed
 * message. The String checks parse the code through Util.isNotEmptyValidLong and Integer.parseInt,
 * then defer to the Integer checks, which reduce success to equality with 0.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

import com.cyvonor.mfs.cpsservice.client.util.Util;

public enum CPS_RESPONSE_CODE {
    ACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY(0, "Accept the service request successfully"),
    SYSTEM_INTERNAL_ERROR(-1, "System internal error"),
    SYSTEM_IS_BUSY_THE_SERVICE_REQUEST_IS_REJECTED(1000, "System is busy, the service request is rejected"),
    CALLER_AUTHENTICATION_ERROR(1001, "Caller authentication error"),
    PARAMETER_MISSING_OR_DATA_TYPE_ERROR(1002, "Parameter missing or data type error"),
    DUPLICATE_ORIGINATOR_CONVERSATION_ID(1003, "Duplicate originator conversation ID");

    Integer code;
    String statusMessage;

    CPS_RESPONSE_CODE(Integer code, String status) {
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
     * For null this returns false, as isSuccess(null) does, so null counts as neither success nor
     * failure; text that Util rejects leaves codeInt null and yields true.
     */
    public static boolean isNotSuccess(String code) {
        if (code == null) {
            return false;
        }
        Integer codeInt = null;
        if(Util.isNotEmptyValidLong(code)) {
            codeInt = Integer.parseInt(code);
        }
        return !isSuccess(codeInt);
    }

    public static boolean isSuccess(String code) {
        if (code == null) {
            return false;
        }
        Integer codeInt = null;
        if(Util.isNotEmptyValidLong(code)) {
            codeInt = Integer.parseInt(code);
        }
        return isSuccess(codeInt);
    }

    public static boolean isSuccess(Integer code) {
        if (code == null) {
            return false;
        }
        // equate to ACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY
        return isACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY(code);
    }

    public static boolean isACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY(Integer code) {
        if (code == null) {
            return false;
        }
        // intValue() compares the numbers, since == on two Integer objects would compare
        // references; "0" parses to 0 and matches, while "1003" does not.
        if (ACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY.code.intValue() == code.intValue()) {
            return true;
        }
        return false;
    }
}

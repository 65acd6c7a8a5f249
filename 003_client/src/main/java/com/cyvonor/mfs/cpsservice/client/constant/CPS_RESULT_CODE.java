/*
 * Names the result codes of processing a service request, from success through errors such as
 * invalid amount or insufficient balance, each with a fixed message. String checks parse through
 * Util and Integer.parseInt and defer to Integer checks that treat only 0 as success.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

import com.cyvonor.mfs.cpsservice.client.util.Util;

public enum CPS_RESULT_CODE {

    PROCESS_THE_SERVICE_REQUEST_SUCCESSFULLY(0, "Accept the service request successfully"),
    SYSTEM_INTERNAL_ERROR(-1, "System internal error"),
    SERVICE_CODE_ERROR(2000, "Service code error"),
    INITIATOR_AUTHENTICATION_ERROR(2001, "Initiator authentication error"),
    RECEIVER_INVALID(2002, "Receiver invalid"),
    CURRENCY_INVALID(2003, "Currency invalid"),
    AMOUNT_INVALID(2004, "Amount invalid"),
    RULE_LIMITED(2005, "Rule limited"),
    BALANCE_INSUFFICIENT(2006, "Balance insufficient");

    Integer code;
    String statusMessage;

    CPS_RESULT_CODE(Integer code, String status) {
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
     * Unlike CPS_RESPONSE_CODE.isNotSuccess, a null code here returns true, so a missing result is
     * treated as a failure; non-numeric text also yields true because codeInt stays null.
     */
    public static boolean isNotSuccess(String code){
        if(code==null){
            return true;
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
        // equate to PROCESS_THE_SERVICE_REQUEST_SUCCESSFULLY
        return isACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY(code);
    }
    
    public static boolean isACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY(Integer code) {
        if (code == null) {
            return false;
        }
        // Compared with intValue() so the numbers, not Integer references, are tested; "2006"
        // parses to 2006, fails here, and isNotSuccess then reports true.
        if (PROCESS_THE_SERVICE_REQUEST_SUCCESSFULLY.code.intValue() == code.intValue()) {
            return true;
        }
        return false;
    }
}

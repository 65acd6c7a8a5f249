/*
 * Names the four message actions and checks an action string against the request, response and
 * result names, ignoring case; each check returns false for null rather than throwing.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public enum CPS_ACTIONS {
    request("request"),
    response("response"),
    result("result"),
    resultError("resultError");

    /**
     * Holds the text passed to the constructor, which equals the constant's name;
     * isRequest("REQUEST") returns true because equalsIgnoreCase is used.
     */
    String action;

    CPS_ACTIONS(String status) {
        this.action = status;
    }

    public String action() {
        return action;
    }

    public static boolean isRequest(String action) {
        if (action == null) {
            return false;
        }
        return request.action.equalsIgnoreCase(action);
    }

    public static boolean isResponse(String action) {
        if (action == null) {
            return false;
        }
        return response.action.equalsIgnoreCase(action);
    }

    public static boolean isResult(String action) {
        if (action == null) {
            return false;
        }
        return result.action.equalsIgnoreCase(action);
    }

}

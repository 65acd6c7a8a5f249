/*
 * Maps identity statuses to two-digit code strings and offers null-safe checks that compare a raw
 * code with one constant by exact text. The two combined checks build on the single ones to tell
 * whether a code is active, suspended or closed.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public enum CPS_IDENTITY_STATUS {
    New("00"),
    PendingActive("02"), // Pending Active
    Active("03"),
    Suspended("04"),
    Frozen("05"),
    Closed("06"),
    Capped("07"),
    Dormant("08");

    /**
     * Matched with contentEquals, so "3" does not match Active's "03" and leading zeros must be
     * kept.
     */
    String code;

    CPS_IDENTITY_STATUS(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    public static boolean isActive(String code) {
        if (code == null) {
            return false;
        }
        return Active.code.contentEquals(code);
    }

    public static boolean isPendingActive(String code) {
        if (code == null) {
            return false;
        }
        return PendingActive.code.contentEquals(code);
    }
    
    public static boolean isSuspended(String code) {
        if (code == null) {
            return false;
        }
        return Suspended.code.contentEquals(code);
    }

    public static boolean isClosed(String code) {
        if (code == null) {
            return false;
        }
        return Closed.code.contentEquals(code);
    }
    
    public static boolean isFrozen(String code) {
        if (code == null) {
            return false;
        }
        return Frozen.code.contentEquals(code);
    }

    public static boolean isDormant(String code) {

        if (code == null) {
            return false;
        }
        return Dormant.code.contentEquals(code);
    }
    
    public static boolean isActiveOrSuspendednOrClosed(String code){
        return isActive(code)||isSuspended(code)||isClosed(code);
    }
    
    /**
     * True for any code other than 03, 04 and 06, including null, New "00", PendingActive "02",
     * Frozen "05" and unknown codes, since each single check returns false for those.
     */
    public static boolean isNotInActiveOrSuspendednOrClosed(String code){
        return !isActiveOrSuspendednOrClosed(code);
    }
}

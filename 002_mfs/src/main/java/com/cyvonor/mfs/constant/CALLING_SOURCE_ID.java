/*
 * Maps calling sources to string identifiers; STC maps to "1".
 */
package com.cyvonor.mfs.constant;

public enum CALLING_SOURCE_ID {
    STC("1");

    private final String id;

    CALLING_SOURCE_ID(String id) {
        this.id = id;
    }

    public String value() {
        return id;
    }
}

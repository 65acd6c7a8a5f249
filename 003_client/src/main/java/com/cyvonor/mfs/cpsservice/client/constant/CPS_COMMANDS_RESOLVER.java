/*
 * Turns command text back into a CPS_COMMANDS constant by an exact, case-sensitive scan of
 * values(); the first declared match wins, unknown text yields null, and a null code makes
 * contentEquals throw NullPointerException.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

import org.springframework.stereotype.Service;

@Service
public class CPS_COMMANDS_RESOLVER {

    public CPS_COMMANDS reslove(String code) {
        for (CPS_COMMANDS value : CPS_COMMANDS.values()) {
            if (value.command().contentEquals(code)) {
                return value;
            }
        }
        return null;
    }
    
    
}

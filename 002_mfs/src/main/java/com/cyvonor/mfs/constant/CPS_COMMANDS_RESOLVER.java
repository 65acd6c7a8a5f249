/*
 * Looks up the CPS_COMMANDS constant whose command string exactly matches a code, and returns null
 * when none matches.
 */
package com.cyvonor.mfs.constant;

import org.springframework.stereotype.Service;

@Service
public class CPS_COMMANDS_RESOLVER {

    public CPS_COMMANDS reslove(String code) {

         CPS_COMMANDS[] values = CPS_COMMANDS.values();

        for (CPS_COMMANDS value : values) {
            if(value.command().contentEquals(code))
                return value;
        }
        return null;
    }

}

/*
 * Holds a merchant-payment refund built on the legacy communicator base: the original transaction
 * id, the command, a success flag and the amount with its reversal charges.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;
import lombok.Data;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

@Data
public class CpsRefundMerchantPaymentDTO extends BaseLegacyCommunicatorDTO {

    private static final long serialVersionUID = 1L;

    /**
     * This is the only typed timestamp here; every other value is kept as a String.
     */
    private Timestamp apiResultTime;
    private String originalTid;
    private String commandId;
    /**
     * This is a String rather than a boolean, so it holds whatever text is set.
     */
    private String isSuccess;
    private String amount;
    private String reversalFee;
    private String reversalCommission;
    private String reversalFED;
    private String reversalWht;

    @Override
    public String toString() {
        try {
            List<String> ignoreFileds = new ArrayList<String>();
            return ObjectToStringUtil.toString(this, ignoreFileds, false);
        } catch (Exception e) {
            // Same fallback as the other DTOs: print the error and return dashes.
            e.printStackTrace();
            return "--------------";
        }
    }
}

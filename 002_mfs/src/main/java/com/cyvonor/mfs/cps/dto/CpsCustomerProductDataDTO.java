/*
 * Holds one customer product record (ids, status, order and charge-profile details, MSISDN and
 * dates) with Lombok-generated accessors and no-arg constructor, plus a custom string form.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class CpsCustomerProductDataDTO extends BaseDTO {

    private static final long serialVersionUID = 1L;

    private Long cpsCustomerProductCommId;
    private String productId;
    private String productStatus;
    private String cnicNo;
    private String subOrderType;
    private String productName;
    private String orderType;
    private String userName;
    /**
     * Dates are kept as plain strings and never parsed here.
     */
    private String expiryDate;
    private String chargeProfileId;
    private String chargeProfileName;
    private Long id;
    private Long applicationId;
    private String msisdn;
    private String effectiveDate;


    @Override
    public String toString() {
        try {
            // The list stays empty, so no field names are passed to skip.
            final List<String> ignoreFileds = new ArrayList<>();
            return ObjectToStringUtil.toString(this, ignoreFileds, false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // If the utility throws, the stack trace is printed and this fixed placeholder is
        // returned, so the exception does not escape toString.
        return "--------------";
    }
}

/*
 * Holds the organization details returned by an organization-info query as plain String fields, on
 * top of the shared communicator base type. Lombok's @Data generates the accessors, and toString
 * is written by hand.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class CpsQueryOrgInfoCommDTO extends BaseCommunicatorDTO {

    private static final long serialVersionUID = 1L;

    private String organizationName;
    private String identityStatus;
    private String hierarchyModel;
    private String parentShortCode;
    private String aggregatorAcctModel;
    private String trustLevelName;
    private String ruleProfileId;
    private String centrallyOwnedAcctModel;
    private String chargeProfileName;
    private String ruleProfileName;
    private String chargeDistribModelName;
    private String shortCode;
    private String trustLevel;
    private String creationDate;
    private String chargeDistribModelId;
    private String chargeProfileId;
    private String hierarchyLevel;
    private String receiverIdentifierType;
    /**
     * Lombok does not generate its own toString when one is declared, so this version is used and
     * its text comes from ObjectToStringUtil.
     */
    @Override
    public String toString() {
        try {
            // The list is empty, so no field is named for exclusion.
            List<String> ignoreFileds = new ArrayList<String>();
            return ObjectToStringUtil.toString(this, ignoreFileds, false);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the utility is printed and replaced by a fixed dash placeholder,
            // so a formatting failure does not reach the caller.
            return "--------------";
        }
    }
}

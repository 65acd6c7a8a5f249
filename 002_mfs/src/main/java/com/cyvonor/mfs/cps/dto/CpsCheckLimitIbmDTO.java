/*
 * A limit-check DTO on the legacy base that adds limit info and a result identifier type as
 * strings. toString renders every field through ObjectToStringUtil with an empty exclusion list.
 * equals and hashCode use only the two fields declared here, ignoring all inherited state.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.util.ArrayList;
import java.util.List;

public class CpsCheckLimitIbmDTO extends BaseLegacyCommunicatorDTO {

    private static final long serialVersionUID = 1L;

    private String limitInfo;
    private String resultIdentifierType;

    @Override
    public String toString() {
        try {
            List<String> ignoreFileds = new ArrayList<String>();
            return ObjectToStringUtil.toString(this, ignoreFileds, false);
        } catch (Exception ae) {
            ae.printStackTrace();
        }
        return "--------------";
    }

    public String getLimitInfo() {
        return this.limitInfo;
    }

    public String getResultIdentifierType() {
        return this.resultIdentifierType;
    }

    public void setLimitInfo(final String limitInfo) {
        this.limitInfo = limitInfo;
    }

    public void setResultIdentifierType(final String resultIdentifierType) {
        this.resultIdentifierType = resultIdentifierType;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CpsCheckLimitIbmDTO)) return false;
        final CpsCheckLimitIbmDTO other = (CpsCheckLimitIbmDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$limitInfo = this.getLimitInfo();
        final Object other$limitInfo = other.getLimitInfo();
        if (this$limitInfo == null ? other$limitInfo != null : !this$limitInfo.equals(other$limitInfo))
            return false;
        final Object this$resultIdentifierType = this.getResultIdentifierType();
        final Object other$resultIdentifierType = other.getResultIdentifierType();
        if (this$resultIdentifierType == null ? other$resultIdentifierType != null : !this$resultIdentifierType.equals(other$resultIdentifierType))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof CpsCheckLimitIbmDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $limitInfo = this.getLimitInfo();
        result = result * PRIME + ($limitInfo == null ? 43 : $limitInfo.hashCode());
        final Object $resultIdentifierType = this.getResultIdentifierType();
        result = result * PRIME + ($resultIdentifierType == null ? 43 : $resultIdentifierType.hashCode());
        return result;
    }
}

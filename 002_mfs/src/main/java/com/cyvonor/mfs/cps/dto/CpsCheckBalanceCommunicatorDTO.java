/*
 * A balance-check DTO on the legacy base that carries reserved and available balances as strings.
 * toString leaves out the three XML fields and falls back to dashes on failure; buildJson
 * serializes every property with Jackson. equals and hashCode look only at the two balance fields,
 * so two objects that differ only in inherited fields are treated as equal.
 */
package com.cyvonor.mfs.cps.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.util.ArrayList;
import java.util.List;

public class CpsCheckBalanceCommunicatorDTO extends BaseLegacyCommunicatorDTO {
    private static final long serialVersionUID = 1L;

    /**
     * Held as strings, so equality compares text exactly; "10.0" and "10.00" are unequal.
     */
    private String reservedBalance;
    private String availableBalance;

    @Override
    public String toString() {
        try {
            List<String> ignoreFileds = new ArrayList<String>();
            ignoreFileds.add("requestXml");
            ignoreFileds.add("responseXml");
            ignoreFileds.add("resultXml");
            return ObjectToStringUtil.toString(this, ignoreFileds, false);
        } catch (Exception ae) {
            ae.printStackTrace();
        }
        return "--------------";
    }

    @Override
    @JsonIgnore
    public String buildJson() {
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = null;
        try {
            jsonString = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    public String getReservedBalance() {
        return this.reservedBalance;
    }

    public String getAvailableBalance() {
        return this.availableBalance;
    }

    public void setReservedBalance(final String reservedBalance) {
        this.reservedBalance = reservedBalance;
    }

    public void setAvailableBalance(final String availableBalance) {
        this.availableBalance = availableBalance;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CpsCheckBalanceCommunicatorDTO)) return false;
        final CpsCheckBalanceCommunicatorDTO other = (CpsCheckBalanceCommunicatorDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$reservedBalance = this.getReservedBalance();
        final Object other$reservedBalance = other.getReservedBalance();
        if (this$reservedBalance == null ? other$reservedBalance != null : !this$reservedBalance.equals(other$reservedBalance))
            return false;
        final Object this$availableBalance = this.getAvailableBalance();
        final Object other$availableBalance = other.getAvailableBalance();
        if (this$availableBalance == null ? other$availableBalance != null : !this$availableBalance.equals(other$availableBalance))
            return false;
        return true;
    }

    /**
     * Subclasses that add fields to equality should override this so they are not treated as equal
     * to a plain instance.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CpsCheckBalanceCommunicatorDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $reservedBalance = this.getReservedBalance();
        result = result * PRIME + ($reservedBalance == null ? 43 : $reservedBalance.hashCode());
        final Object $availableBalance = this.getAvailableBalance();
        result = result * PRIME + ($availableBalance == null ? 43 : $availableBalance.hashCode());
        return result;
    }
}

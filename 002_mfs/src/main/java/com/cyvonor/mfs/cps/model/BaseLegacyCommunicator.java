/*
 * Adds a set of string-typed columns to the shared communicator columns: the charges fed, wht, fee
 * and commission, end date and time, initiate time, a result reason and a CPS transaction id. As a
 * mapped superclass it owns no table. Entities such as CpsCheckBalanceCommunicator and
 * CpsCreateCustomerViaBIOCommunicator map these columns into their own tables.
 */
package com.cyvonor.mfs.cps.model;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass()
public class BaseLegacyCommunicator extends BaseCommunicator {

    private static final long serialVersionUID = 1L;
    private static final boolean encodeDataToStarsforLogging = false;

    public BaseLegacyCommunicator() {
    }
    /**
     * The charge amounts are Strings, not numbers, so summing or comparing them needs parsing
     * first. Text that is not a number is accepted and stored.
     */
    @Column(name = "FED")
    private String fed;
    @Column(name = "WHT")
    private String wht;
    @Column(name = "FEE")
    private String fee;
    @Column(name = "COMMISSION")
    private String commission;
    /**
     * The date and times are separate free-form strings with no format check. They are not tied to
     * the Timestamp columns inherited from BaseCommunicator.
     */
    @Column(name = "TRANS_END_DATE")
    private String transEndDate;
    @Column(name = "INITIATE_TIME")
    private String initiateTime;
    @Column(name = "TRANS_END_TIME")
    private String transEndTime;
    @Column(name = "RESULT_REASON")
    private String resultReason;
    @Column(name = "CPS_TRANSACTION_ID")
    private String cpsTransactionID;

    public String getFed() {
        return fed;
    }

    public String getWht() {
        return wht;
    }

    public String getFee() {
        return fee;
    }

    public String getCommission() {
        return commission;
    }

    public String getTransEndDate() {
        return transEndDate;
    }

    public String getInitiateTime() {
        return initiateTime;
    }

    public String getTransEndTime() {
        return transEndTime;
    }

    public String getResultReason() {
        return resultReason;
    }

    public String getCpsTransactionID() {
        return cpsTransactionID;
    }

    public void setFed(final String fed) {
        this.fed = fed;
    }

    public void setWht(final String wht) {
        this.wht = wht;
    }

    public void setFee(final String fee) {
        this.fee = fee;
    }

    public void setCommission(final String commission) {
        this.commission = commission;
    }

    public void setTransEndDate(final String transEndDate) {
        this.transEndDate = transEndDate;
    }

    public void setInitiateTime(final String initiateTime) {
        this.initiateTime = initiateTime;
    }

    public void setTransEndTime(final String transEndTime) {
        this.transEndTime = transEndTime;
    }

    public void setResultReason(final String resultReason) {
        this.resultReason = resultReason;
    }

    public void setCpsTransactionID(final String cpsTransactionID) {
        this.cpsTransactionID = cpsTransactionID;
    }
    
}

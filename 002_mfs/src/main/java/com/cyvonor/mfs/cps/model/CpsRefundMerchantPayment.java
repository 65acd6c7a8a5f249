/*
 * Maps one row of CPS_REFUND_MERCHANT_PAYMENT, which records a merchant payment refund against an
 * original transaction id. The row carries the amount, the reversed fee, commission, FED and WHT
 * figures, a command id and a success flag. All monetary figures and the flag are strings, so the
 * entity does no arithmetic, rounding or parsing. Callers fill it through setters, and the
 * provider persists each field under its pinned column name, with the key drawn from a database
 * sequence.
 */
package com.cyvonor.mfs.cps.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "CPS_REFUND_MERCHANT_PAYMENT")
@SequenceGenerator(name = "SEQ_CPS_REFUND_MERCHANT_PAYMENT_SEQ", sequenceName = "CPS_REFUND_MERCHNT_PAYMNT_SEQ", allocationSize = 1)
public class CpsRefundMerchantPayment extends BaseLegacyCommunicator {

    private static final long serialVersionUID = 1L;
    /**
     * Links this refund to the earlier transaction by value only; there is no JPA relation, so
     * setting it triggers no lookup or existence check.
     */
    @Column(name = "ORIGINAL_TID")
    private String originalTid;
    /**
     * Amounts are text, so any sum such as amount plus reversal fee has to be parsed by the
     * caller. No format, sign or scale is enforced here.
     */
    @Column(name = "AMOUNT")
    private String amount;
    @Column(name = "REVERSAL_FEE")
    private String reversalFee;
    @Column(name = "REVERSAL_COMMISSION")
    private String reversalCommission;
    @Column(name = "REVERSAL_FED")
    private String reversalFED;
    @Column(name = "REVERSAL_WHT")
    private String reversalWht;

    @Id
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_REFUND_MERCHANT_PAYMENT_SEQ")
    @Column(name = "ID")
    private Long id;
    @Column(name = "COMMAND_ID")
    private String commandId;
    /**
     * A string rather than a boolean, so whatever value the caller supplies is stored, and
     * interpreting it is left to the code that reads the row.
     */
    @Column(name = "IS_SUCCESS")
    private String isSuccess;

    /**
     *  ORIGINAL_TID
     * @return
     */
    public String getOriginalTid() {
        return originalTid;
    }

    /**
     * AMOUNT
     *
     * @return
     */
    public String getAmount() {
        return amount;
    }

    /**
     * REVERSAL_FEE
     *
     * @return
     */
    public String getReversalFee() {
        return reversalFee;
    }

    /**
     *  REVERSAL_COMMISSION
     * @return
     */
    public String getReversalCommission() {
        return reversalCommission;
    }

    /**
     *  REVERSAL_FED
     * @return
     */
    public String getReversalFED() {
        return reversalFED;
    }

    /**
     * REVERSAL_WHT
     *
     * @return
     */
    public String getReversalWht() {
        return reversalWht;
    }

    /**
     *  ID
     * @return
     */
    public Long getId() {
        // Null until the entity is persisted and the provider assigns the next sequence value.
        return id;
    }

    /**
     *  COMMAND_ID
     * @return
     */
    public String getCommandId() {
        return commandId;
    }

    /**
     * IS_SUCCESS
     *
     * @return
     */
    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     *  ORIGINAL_TID
     * @param originalTid
     */
    public void setOriginalTid(final String originalTid) {
        this.originalTid = originalTid;
    }

    /**
     *  AMOUNT
     * @param amount
     */
    public void setAmount(final String amount) {
        this.amount = amount;
    }

    /**
     * REVERSAL_FEE
     *
     * @param reversalFee
     */
    public void setReversalFee(final String reversalFee) {
        this.reversalFee = reversalFee;
    }

    /**
     *  REVERSAL_COMMISSION
     * @param reversalCommission
     */
    public void setReversalCommission(final String reversalCommission) {
        this.reversalCommission = reversalCommission;
    }

    /**
     *  REVERSAL_FED
     * @param reversalFED
     */
    public void setReversalFED(final String reversalFED) {
        this.reversalFED = reversalFED;
    }

    /**
     *  REVERSAL_WHT
     * @param reversalWht
     */
    public void setReversalWht(final String reversalWht) {
        this.reversalWht = reversalWht;
    }

    /**
     * ID
     *
     * @param id
     */
    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * COMMAND_ID
     *
     * @param commandId
     */
    public void setCommandId(final String commandId) {
        this.commandId = commandId;
    }

    /**
     *  IS_SUCCESS
     * @param isSuccess
     */
    public void setIsSuccess(final String isSuccess) {
        // Stores the flag exactly as passed, null included; no value is rejected or normalised.
        this.isSuccess = isSuccess;
    }

}

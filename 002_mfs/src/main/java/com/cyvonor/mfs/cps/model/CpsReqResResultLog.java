/*
 * Maps one row of CPS_REQ_RES_RESULT_LOG_IBM, a log entry that ties a request or response to a
 * customer, a device and an order. It records CNIC, MSISDN, tracking id, user name, device IMEI
 * and serial number, order and sub-order type, an action label, a raw byte payload and a creation
 * timestamp. Unlike the communicator entities it extends no base class and is not declared
 * Serializable. cpsCommunicatorId refers to a communicator row by number only. Callers create an
 * entry with the no-argument constructor, set its fields and persist it, and the key comes from
 * its own sequence.
 */
package com.cyvonor.mfs.cps.model;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The table name carries an _IBM suffix that the class name lacks. JPQL queries use the class name
 * CpsReqResResultLog, while native SQL must use the table name.
 */
@Entity
@Table(name = "CPS_REQ_RES_RESULT_LOG_IBM")
@SequenceGenerator(name = "GEN_CPS_REQ_RES_RESULT_LOG_IBM_SEQ", sequenceName = "CPS_REQ_RES_RESULT_LOG_IBM_SEQ", allocationSize = 1)
public class CpsReqResResultLog {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "ID")
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "GEN_CPS_REQ_RES_RESULT_LOG_IBM_SEQ")
    private Long id;
    @Column(name = "CNIC_NO")
    private String cnicNo;
    @Column(name = "MSISDN")
    private String msisdn;
    @Column(name = "TRACKING_ID")
    private String trackingId;
    /**
     * A plain Long, not a JPA association, so loading a log row brings no communicator entity with
     * it. Any match to a communicator's key has to be made by the caller.
     */
    @Column(name = "CPS_COMMUNICATOR_ID")
    private Long cpsCommunicatorId;
    @Column(name = "USER_NAME")
    private String userName;
    @Column(name = "DEVICE_IMEI")
    private String deviceImei;
    @Column(name = "DEVICE_SERIAL_NO")
    private String deviceSerialNo;
    @Column(name = "ORDER_TYPE")
    private String orderType;
    @Column(name = "SUB_ORDER_TYPE")
    private String subOrderType;

    @Lob
    @Column(name = "DATA")
    private byte[] data;

    @Column(name = "ACTION")
    private String action;

    /**
     * Declared public, so code can assign it directly as well as through setCreatedDate. Nothing
     * in this class fills it automatically, so it stays null unless a caller sets it before
     * persisting.
     */
    @Column(name = "CREATED_DATE")
    public Timestamp createdDate;

    /**
     * No-argument constructor that JPA uses when loading rows; every field starts null, including
     * createdDate and the payload.
     */
    public CpsReqResResultLog() {
    }

    /**
     *  ID
     * @return
     */
    public Long getId() {
        return id;
    }

    /**
     *  CNIC_NO
     * @return
     */
    public String getCnicNo() {
        return cnicNo;
    }

    /**
     *  MSISDN
     * @return
     */
    public String getMsisdn() {
        return msisdn;
    }

    /**
     * TRACKING_ID
     *
     * @return
     */
    public String getTrackingId() {
        return trackingId;
    }

    /**
     *  CPS_COMMUNICATOR_ID
     * @return
     */
    public Long getCpsCommunicatorId() {
        return cpsCommunicatorId;
    }

    /**
     *  USER_NAME
     * @return
     */
    public String getUserName() {
        return userName;
    }

    /**
     *  DEVICE_IMEI
     * @return
     */
    public String getDeviceImei() {
        return deviceImei;
    }

    /**
     *  DEVICE_SERIAL_NO
     * @return
     */
    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    /**
     * ORDER_TYPE
     *
     * @return
     */
    public String getOrderType() {
        return orderType;
    }

    /**
     * SUB_ORDER_TYPE
     *
     * @return
     */
    public String getSubOrderType() {
        return subOrderType;
    }

    /**
     *  DATA
     * @return
     */
    public byte[] getData() {
        // Returns the stored array itself, not a copy, so changing its bytes changes the entity's
        // payload. The same holds for an array passed to setData, which is kept by reference.
        return data;
    }

    /**
     *  ACTION
     * @return
     */
    public String getAction() {
        return action;
    }

    /**
     *  CREATED_DATE
     * @return
     */
    public Timestamp getCreatedDate() {
        return createdDate;
    }

    /**
     *  ID
     * @param id
     */
    public void setId(final Long id) {
        this.id = id;
    }

    /**
     *  CNIC_NO
     * @param cnicNo
     */
    public void setCnicNo(final String cnicNo) {
        this.cnicNo = cnicNo;
    }

    /**
     *  MSISDN
     * @param msisdn
     */
    public void setMsisdn(final String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     *  TRACKING_ID
     * @param trackingId
     */
    public void setTrackingId(final String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     *  CPS_COMMUNICATOR_ID
     * @param cpsCommunicatorId
     */
    public void setCpsCommunicatorId(final Long cpsCommunicatorId) {
        this.cpsCommunicatorId = cpsCommunicatorId;
    }

    /**
     *  USER_NAME
     * @param userName
     */
    public void setUserName(final String userName) {
        this.userName = userName;
    }

    /**
     *  DEVICE_IMEI
     * @param deviceImei
     */
    public void setDeviceImei(final String deviceImei) {
        this.deviceImei = deviceImei;
    }

    /**
     *  DEVICE_SERIAL_NO
     * @param deviceSerialNo
     */
    public void setDeviceSerialNo(final String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    /**
     *  ORDER_TYPE
     * @param orderType
     */
    public void setOrderType(final String orderType) {
        this.orderType = orderType;
    }

    /**
     *  SUB_ORDER_TYPE
     * @param subOrderType
     */
    public void setSubOrderType(final String subOrderType) {
        this.subOrderType = subOrderType;
    }

    /**
     * DATA
     *
     * @param data
     */
    public void setData(final byte[] data) {
        this.data = data;
    }

    /**
     * ACTION
     *
     * @param action
     */
    public void setAction(final String action) {
        this.action = action;
    }

    /**
     *  CREATED_DATE
     * @param createdDate
     */
    public void setCreatedDate(final Timestamp createdDate) {
        // java.sql.Timestamp can carry fractions of a second, and how much of that survives a
        // round trip depends on the CREATED_DATE column type in the database.
        this.createdDate = createdDate;
    }

}

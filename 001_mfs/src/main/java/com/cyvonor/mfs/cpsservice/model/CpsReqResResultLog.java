/*
 * Maps one row of the CPS_REQ_RES_RESULT_LOG_IBM_V2 table with Spring Data Relational. Each row
 * records subscriber and device identifiers, order types, a free-text data payload, an action and
 * a creation timestamp. Lombok generates the accessors and toString.
 */
package com.cyvonor.mfs.cpsservice.model;

import java.sql.Timestamp;

import lombok.Data;
import lombok.ToString;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Table("CPS_REQ_RES_RESULT_LOG_IBM_V2")
@Data
 @ToString
public class CpsReqResResultLog {

    private static final long serialVersionUID = 1L;
    /**
     * Spring Data treats a null id as a new row to insert and a non-null id as an existing row to
     * update.
     */
    @Id
    @Column("ID")
    private Long id;

    @Column("CNIC_NO")
    private String cnicNo;

    @Column("MSISDN")
    private String msisdn;

    @Column("TRACKING_ID")
    private String trackingId;

    @Column("CPS_COMMUNICATOR_ID")
    private Long cpsCommunicatorId;

    @Column("USER_NAME")
    private String userName;

    @Column("DEVICE_IMEI")
    private String deviceImei;

    @Column("DEVICE_SERIAL_NO")
    private String deviceSerialNo;

    @Column("ORDER_TYPE")
    private String orderType;

    @Column("SUB_ORDER_TYPE")
    private String subOrderType;

    @Column("DATA")
    private String data;

    @Column("ACTION")
    private String action;

    @Column("CREATED_DATE")
    public Timestamp createdDate;
}

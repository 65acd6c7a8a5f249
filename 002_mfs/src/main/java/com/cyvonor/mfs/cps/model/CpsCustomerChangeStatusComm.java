/*
 * Maps one customer status-change request to a row of CPS_CUSTOMER_CHANGESTATUS_COMM. It records
 * an old status, an identity status and a receiver identifier type beside the API communicator
 * columns, and takes ids one at a time from CPS_CUST_CH_STATUS_COMM_SEQ.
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
@Table(name = "CPS_CUSTOMER_CHANGESTATUS_COMM")
@SequenceGenerator(name = "CPS_CUST_CH_STATUS_COMM_SEQ", sequenceName = "CPS_CUST_CH_STATUS_COMM_SEQ", allocationSize = 1)
public class CpsCustomerChangeStatusComm extends BaseApiCommunicator {

    private static final long serialVersionUID = 1L;

    /**
     * The field is named Id with a capital letter, so JPQL must say Id, not id, even though the
     * accessors are getId and setId.
     */
    @Id
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CPS_CUST_CH_STATUS_COMM_SEQ")
    @Column(name = "ID")
    private Long Id;

    @Column(name = "OLD_STATUS")
    private String oldStatus;

    @Column(name = "IDENTITY_STATUS")
    private String identityStatus;

    /**
     * Here too the attribute name for queries is ReceiverIdentifierType, with a capital first
     * letter.
     */
    @Column(name = "RECEIVER_IDENTIFIER_TYPE")
    private String ReceiverIdentifierType;

    public Long getId() {
        return Id;
    }

    public String getOldStatus() {
        return oldStatus;
    }

    public String getIdentityStatus() {
        return identityStatus;
    }

    public String getReceiverIdentifierType() {
        return ReceiverIdentifierType;
    }

    public void setId(final Long Id) {
        this.Id = Id;
    }

    public void setOldStatus(final String oldStatus) {
        this.oldStatus = oldStatus;
    }

    public void setIdentityStatus(final String identityStatus) {
        this.identityStatus = identityStatus;
    }

    public void setReceiverIdentifierType(final String ReceiverIdentifierType) {
        this.ReceiverIdentifierType = ReceiverIdentifierType;
    }
    
}

/*
 * Maps one customer MSISDN-change request to a row of CPS_CUSTOMER_CHANGEMSISDN_COMM. It stores a
 * new MSISDN and a receiver identifier type beside the API communicator columns. The inherited
 * msisdn column stays a separate column on the same row.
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
@Table(name = "CPS_CUSTOMER_CHANGEMSISDN_COMM")
@SequenceGenerator(name = "GEN_CSTMR_CHNGMSISDN_COMM_SEQ", sequenceName = "CPS_CSTMR_CHNGMSISDN_COMM_SEQ", allocationSize = 1)
public class CpsCustomerChangeMsisdnCommunicator extends BaseApiCommunicator {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ID")
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "GEN_CSTMR_CHNGMSISDN_COMM_SEQ")
    private Long id;

    @Column(name = "NEW_MSISDN")
    private String newMsisdn;
    
    @Column(name = "RECEIVER_IDENTIFIER_TYPE")
    private String receiverIdentifierType;

	public Long getId() {
		return id;
	}

	public String getNewMsisdn() {
		return newMsisdn;
	}

	public String getReceiverIdentifierType() {
		return receiverIdentifierType;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setNewMsisdn(final String newMsisdn) {
		this.newMsisdn = newMsisdn;
	}

	public void setReceiverIdentifierType(final String receiverIdentifierType) {
		this.receiverIdentifierType = receiverIdentifierType;
	}
    
}

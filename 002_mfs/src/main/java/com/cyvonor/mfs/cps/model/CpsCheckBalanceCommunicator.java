/*
 * Maps one check-balance exchange to a row of CPS_CHECK_BALANCE_IBM. It adds reserved balance,
 * available balance and a receiver identifier type to the legacy communicator columns, and takes
 * its id from a database sequence.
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
@Table(name = "CPS_CHECK_BALANCE_IBM")
@SequenceGenerator(name = "SEQ_CPS_CPS_CHECK_BALANCE_IBM_SEQ", sequenceName = "CPS_CHECK_BALANCE_IBM_SEQ", allocationSize = 1)
public class CpsCheckBalanceCommunicator extends BaseLegacyCommunicator {

    private static final long serialVersionUID = 1L;

    public CpsCheckBalanceCommunicator() {
    }

    @Id
    @Column(name = "ID")
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_CPS_CHECK_BALANCE_IBM_SEQ")
    private Long id;
    
    /**
     * These three fields have package access, not private, so other classes in this package can
     * read or write them without using the accessors.
     */
    @Column(name = "RESERVED_BALANCE")
    String reservedBalance;

	@Column(name = "AVAILABLE_BALANCE")
    String availableBalance;


    /**
     * The field and column are spelled receiverIdenitifierType, while the accessors say
     * ReceiverIdentifierType. Because mapping is by field, JPQL queries must use the field's
     * spelling.
     */
    @Column(name = "RECEIVER_IDENITIFIER_TYPE")
    String receiverIdenitifierType;

	public Long getId() {
		return id;
	}

	public String getReservedBalance() {
		return reservedBalance;
	}

	public String getAvailableBalance() {
		return availableBalance;
	}

	public String getReceiverIdentifierType() {
		return receiverIdenitifierType;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setReservedBalance(final String reservedBalance) {
		this.reservedBalance = reservedBalance;
	}


	public void setAvailableBalance(final String availableBalance) {
		this.availableBalance = availableBalance;
	}

	public void setReceiverIdentifierType(final String receiverIdenitifierType) {
		this.receiverIdenitifierType = receiverIdenitifierType;
	}

        
    
    
}

/*
 * JPA entity for one communicator row in CPS_CUSTOMER_PRODUCT_COMM, adding receiver type, rule and
 * charge profiles, trust level, product id, product status and action to the columns inherited
 * from BaseApiCommunicator. Ids come from a database sequence, and Lombok generates the accessors.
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

import lombok.Getter;
import lombok.Setter;

/**
 * Communicator row of the QueryCustomerProducts and UpdateCustomerProducts orders; the product rows
 * of a result go to CpsCustomerProductData.
 */
@Getter
@Setter
@Entity
@Table(name = "CPS_CUSTOMER_PRODUCT_COMM")
@SequenceGenerator(name = "CPS_CUSTOMER_PRODUCT_COMM_SEQ", sequenceName = "CPS_CUSTOMER_PRODUCT_COMM_SEQ", allocationSize = 1)
public class CpsCustomerProductComm extends BaseApiCommunicator {

	private static final long serialVersionUID = 1L;

	/**
	 * With allocationSize 1 on the sequence generator, each insert asks the sequence for exactly
	 * one new value, so ids follow the database sequence one by one and no block is reserved in
	 * memory.
	 */
	@Id
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CPS_CUSTOMER_PRODUCT_COMM_SEQ")
	@Column(name = "ID")
	private Long id;

	@Column(name = "RECEIVER_IDENTIFIER_TYPE")
	private String receiverIdentifierType;

	@Column(name = "RULE_PROFILE_ID")
	private String ruleProfileId;

	@Column(name = "CHARGE_PROFILE_ID")
	private String chargeProfileId;

	@Column(name = "TRUST_LEVEL")
	private String trustLevel;

	@Column(name = "PRODUCT_ID")
	private String productId;

	@Column(name = "PRODUCT_STATUS")
	private String productStatus;

	@Column(name = "ACTION")
	private String action;
}

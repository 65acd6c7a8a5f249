/*
 * Maps one row of CPS_MODIFCUSTEXTENSIBLKYC_COMM, adding KIN_GAURDIAN_MSISDN, KIN_GAURDIAN_CNIC
 * and KIN_GAURDIAN_NAME columns to what BaseLegacyCommunicator maps, with a sequence-backed ID.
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
@Table(name = "CPS_MODIFCUSTEXTENSIBLKYC_COMM")
@SequenceGenerator(name = "CPS_MODIFCUSTKYC_COMM_SEQ", sequenceName = "CPS_MODIFCUSTKYC_COMM_SEQ", allocationSize = 1)
public class CpsModifcustextensiblkycComm extends BaseLegacyCommunicator {

	private static final long serialVersionUID = 1L;

	/**
	 * Field, getter and setter names follow the column spelling, so queries and mapped property
	 * names use kinGaurdian as written.
	 */
	@Column(name = "KIN_GAURDIAN_MSISDN")
	private String kinGaurdianMsisdn;
	@Column(name = "KIN_GAURDIAN_CNIC")
	private String kinGaurdianCnic;
	@Column(name = "KIN_GAURDIAN_NAME")
	private String kinGaurdianName;
	/**
	 * The ID is assigned from the sequence at persist time, so new objects should leave it null.
	 */
	@Id
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CPS_MODIFCUSTKYC_COMM_SEQ")
	@Column(name = "ID")
	private Long id;

	public String getKinGaurdianMsisdn() {
		return kinGaurdianMsisdn;
	}

	public String getKinGaurdianCnic() {
		return kinGaurdianCnic;
	}

	public String getKinGaurdianName() {
		return kinGaurdianName;
	}

	public Long getId() {
		return id;
	}

	public void setKinGaurdianMsisdn(final String kinGaurdianMsisdn) {
		this.kinGaurdianMsisdn = kinGaurdianMsisdn;
	}

	public void setKinGaurdianCnic(final String kinGaurdianCnic) {
		this.kinGaurdianCnic = kinGaurdianCnic;
	}

	public void setKinGaurdianName(final String kinGaurdianName) {
		this.kinGaurdianName = kinGaurdianName;
	}

	public void setId(final Long id) {
		this.id = id;
	}

}

package com.cyvonor.mfs.cps.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Entity for CPS_QUERY_ADD_REMOV_ORG_STATE. Columns that BaseApiCommunicator maps are added to the
 * ones declared here.
 */
@Entity
@Table(name = "CPS_QUERY_ADD_REMOV_ORG_STATE")
@SequenceGenerator(name = "SEQ_CPS_QU_AR_ORG_STATE_SEQ", sequenceName = "CPS_QUER_AD_REM_ORG_STATE_SEQ", allocationSize = 1)
public class CpsQueryAddRemovOrgState extends BaseApiCommunicator {

	private static final long serialVersionUID = 1L;

	@Column(name = "AUTO_REMOVE")
	private String autoRemove;

	@Column(name = "REMOVE_REASON")
	private String removeReason;

	@Id
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_QU_AR_ORG_STATE_SEQ")
	@Column(name = "ID")
	private Long id;

	@Column(name = "SHORT_CODE")
	private String shortCode;

	@Column(name = "TAG_NAME")
	private String tagName;

	/**
	 * The times and the duration are Strings, so nothing parses or checks them here. Comparisons
	 * on them work on the text.
	 */
	@Column(name = "ADDED_TIME")
	private String addedTime;

	@Column(name = "AUTOREMOVE_TIME")
	private String autoremoveTime;

	@Column(name = "DURATION_UNIT")
	private String durationUnit;

	/**
	 * Text like durationUnit. Whatever is set is stored.
	 */
	@Column(name = "DURATION")
	private String duration;

	/**
	 * @return the autoRemove
	 */
	public String getAutoRemove() {
		return autoRemove;
	}

	/**
	 * @return the removeReason
	 */
	public String getRemoveReason() {
		return removeReason;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @return the shortCode
	 */
	public String getShortCode() {
		return shortCode;
	}

	/**
	 * @return the tagName
	 */
	public String getTagName() {
		return tagName;
	}

	/**
	 * @return the addedTime
	 */
	public String getAddedTime() {
		return addedTime;
	}

	/**
	 * @return the autoremoveTime
	 */
	public String getAutoremoveTime() {
		return autoremoveTime;
	}

	/**
	 * @return the durationUnit
	 */
	public String getDurationUnit() {
		return durationUnit;
	}

	/**
	 * @return the duration
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * @param autoRemove
	 *            the autoRemove to set
	 */
	public void setAutoRemove(final String autoRemove) {
		this.autoRemove = autoRemove;
	}

	/**
	 * @param removeReason
	 *            the removeReason to set
	 */
	public void setRemoveReason(final String removeReason) {
		this.removeReason = removeReason;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final Long id) {
		this.id = id;
	}

	/**
	 * @param shortCode
	 *            the shortCode to set
	 */
	public void setShortCode(final String shortCode) {
		this.shortCode = shortCode;
	}

	/**
	 * @param tagName
	 *            the tagName to set
	 */
	public void setTagName(final String tagName) {
		this.tagName = tagName;
	}

	/**
	 * @param addedTime
	 *            the addedTime to set
	 */
	public void setAddedTime(final String addedTime) {
		this.addedTime = addedTime;
	}

	/**
	 * @param autoremoveTime
	 *            the autoremoveTime to set
	 */
	public void setAutoremoveTime(final String autoremoveTime) {
		this.autoremoveTime = autoremoveTime;
	}

	/**
	 * @param durationUnit
	 *            the durationUnit to set
	 */
	public void setDurationUnit(final String durationUnit) {
		this.durationUnit = durationUnit;
	}

	/**
	 * @param durattion
	 *            the durattion to set
	 */
	public void setDuration(final String durattion) {
		// This assignment works only because the parameter name differs from the field. If the
		// parameter is renamed to duration, the line must become this.duration = duration, or it
		// assigns the parameter to itself and the field never changes.
		duration = durattion;
	}

}

/*
 * Adds two API-only string columns, a back-office completion time and remarks, to the shared
 * columns of BaseCommunicator. As a JPA mapped superclass it has no table of its own, so each
 * entity extending it carries these columns in its own table.
 */
package com.cyvonor.mfs.cps.model;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass()
public class BaseApiCommunicator extends BaseCommunicator {

    private static final long serialVersionUID = 1L;
    private static final boolean encodeDataToStarsforLogging = false;

    public BaseApiCommunicator() {
    }

    @Column(name = "BO_COMPLETED_TIME")
    private String bOCompletedTime;

    @Column(name = "REMARKS")
    private String remark;

    public String getBOCompletedTime() {
        return bOCompletedTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setBOCompletedTime(final String bOCompletedTime) {
        this.bOCompletedTime = bOCompletedTime;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

}

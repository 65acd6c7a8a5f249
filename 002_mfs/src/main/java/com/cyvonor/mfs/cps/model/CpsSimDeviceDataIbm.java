/*
 * Maps one row of CPS_SIM_DEVICE_DATA_IBM as a JPA entity that adds a device status, a SIM size
 * and an ICCID to the fields inherited from CpsBaseDataIbm.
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
@Table(name = "CPS_SIM_DEVICE_DATA_IBM")
@SequenceGenerator(name = "SEQ_CPS_SIM_DEVICE_DATA_IBM_SEQ", sequenceName = "CPS_SIM_DEVICE_DATA_IBM_SEQ", allocationSize = 1)
public class CpsSimDeviceDataIbm extends CpsBaseDataIbm {

    private static final long serialVersionUID = 1L;

    @Column(name = "DEVICE_STATUS")
    private String deviceStatus;


    @Column(name = "SIME_SIZE")
    private String simeSize;

    @Column(name = "ICCID")
    private String iccid;

    /**
     * The key is declared after the data fields, and field order has no effect on the mapping. Its
     * values come one at a time from CPS_SIM_DEVICE_DATA_IBM_SEQ.
     */
    @Id
    @Column(name = "ID")
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_SIM_DEVICE_DATA_IBM_SEQ")
    private Long id;

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public String getSimeSize() {
        return simeSize;
    }

    public String getIccid() {
        return iccid;
    }

    public Long getId() {
        return id;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setSimeSize(String simeSize) {
        this.simeSize = simeSize;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

/*
 * Maps a row of CPS_SIM_DEVICE_DATA_IBM_v2. It adds device status, SIM size and ICCID columns,
 * plus its own ID key, to the fields inherited from CpsBaseDataIbm, and Lombok generates the
 * accessors.
 */
package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import lombok.ToString;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@ToString
@Table(name = "CPS_SIM_DEVICE_DATA_IBM_v2" )
public class CpsSimDeviceDataIbm extends CpsBaseDataIbm {
    private static final long serialVersionUID = 1L;

    @Column("DEVICE_STATUS")
    private String deviceStatus;
    @Column("SIME_SIZE")
    private String simeSize;
    @Column("ICCID")
    private String iccid;
    @Id
    @Column("ID")
    private Long id;
}

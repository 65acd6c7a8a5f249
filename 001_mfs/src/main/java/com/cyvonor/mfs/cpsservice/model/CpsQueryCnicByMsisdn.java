/*
 * Spring Data Relational maps each row of CPS_QUERY_CNIC_BY_MSISDN_V2 to this class, pairing a
 * target MSISDN with its CNIC; Lombok @Data supplies the accessors.
 */
package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Table(name = "CPS_QUERY_CNIC_BY_MSISDN_V2")
public class CpsQueryCnicByMsisdn extends BaseLegacyCommunicator {
    private static final long serialVersionUID = 1L;

    /**
     * A null id here is what Spring Data treats as a new row when saving.
     */
    @Id
    @Column(value = "ID")
    private Long id;
    @Column(value = "TARGET_MSISDN")
    private String targetMsisdn;
    @Column(value = "TARGET_CNIC")
    private String targetCnic;
}

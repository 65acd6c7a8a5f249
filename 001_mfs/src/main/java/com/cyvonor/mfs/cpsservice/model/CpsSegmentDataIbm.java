/*
 * Maps a row of CPS_SEGMENT_DATA_IBM_V2. It adds a segment name, a segment type and its own ID key
 * to the fields inherited from CpsBaseDataIbm, and Lombok supplies the accessors.
 */
package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import lombok.ToString;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@ToString
@Table(name = "CPS_SEGMENT_DATA_IBM_V2" )
public class CpsSegmentDataIbm extends CpsBaseDataIbm{

    private static final long serialVersionUID = 1L;

    @Column("SEGMENT_NAME")
    private String segmentName;
    @Column("SEGMETN_TYPE")
    private String segmentType;
    @Id
    @Column("ID")
    private Long id;
}

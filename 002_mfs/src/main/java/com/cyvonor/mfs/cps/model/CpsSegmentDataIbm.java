/*
 * Maps one row of CPS_SEGMENT_DATA_IBM as a JPA entity that adds a segment name and a segment type
 * to the fields inherited from CpsBaseDataIbm, with its own sequence-generated key.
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
@Table(name = "CPS_SEGMENT_DATA_IBM")
@SequenceGenerator(name = "SEQ_CPS_SEGMENT_DATA_IBM_SEQ", sequenceName = "CPS_SEGMENT_DATA_IBM_SEQ", allocationSize = 1)
public class CpsSegmentDataIbm extends CpsBaseDataIbm {

    private static final long serialVersionUID = 1L;

    /**
     * The column names SEGMETN_NAME and SEGMETN_TYPE must match the table exactly. The field
     * segmentName is spelled differently from its column, which has no effect because the
     * annotation, not the field name, sets the column.
     */
    @Column(name = "SEGMETN_NAME")
    private String segmentName;


    @Column(name = "SEGMETN_TYPE")
    private String segmetnType;


    @Id
    @Column(name = "ID")
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_SEGMENT_DATA_IBM_SEQ")
    private Long id;

    public String getSegmentName() {
        return segmentName;
    }

    public String getSegmetnType() {
        return segmetnType;
    }

    public Long getId() {
        return id;
    }


    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public void setSegmetnType(String segmetnType) {
        this.segmetnType = segmetnType;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

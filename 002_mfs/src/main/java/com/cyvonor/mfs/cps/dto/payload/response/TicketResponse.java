/*
 * Plain response payload holding a ticket id and its tracking number, with Swagger example values
 * for the API docs; it is filled through the setters or through the two-argument constructor.
 */
package com.cyvonor.mfs.cps.dto.payload.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel
public class TicketResponse {


    @ApiModelProperty(example = "123")
    private String id;

    @ApiModelProperty(example = "123-777")
    private String trackingNo;


    public String getId() {
        return id;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setTrackingNo(final String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public TicketResponse() {
    }

    public TicketResponse(final String id, final String trackingNo) {
        this.id = id;
        this.trackingNo = trackingNo;
    }
}

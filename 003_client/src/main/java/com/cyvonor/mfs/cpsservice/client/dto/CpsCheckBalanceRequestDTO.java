/*
 * Extends the base request with channel code, third-party id and caller type, and overrides
 * buildJson to emit indented JSON of the whole object.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class CpsCheckBalanceRequestDTO extends CpsRequestDTO {
    private static final long serialVersionUID = 1L;
    private String channelCode;
    private String thirdPartyId;
    private String callerType;

    @Override
    @JsonIgnore
    public String buildJson() {
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = null;
        try {
            // The default pretty printer adds line breaks and indentation; on a
            // JsonProcessingException the trace is printed and null is returned.
            jsonString = mapper.writerWithDefaultPrettyPrinter()
                    .writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}

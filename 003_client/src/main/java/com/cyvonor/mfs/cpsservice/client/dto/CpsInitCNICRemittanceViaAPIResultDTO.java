/*
 * Holds the result of starting a CNIC remittance on top of the legacy base result. It echoes
 * amount, CNICs and MSISDNs and adds beneficiary name and deduction. It serializes itself to
 * pretty-printed JSON.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.Data;

@Data
public class CpsInitCNICRemittanceViaAPIResultDTO extends CpsLegacyBaseResultCommunicatorDTO {
    private static final long serialVersionUID = 1L;

    /**
     * The JSON keys follow the generated getters as written, for example getResltAmount gives the
     * key resltAmount.
     */
    private String resltAmount;
    private String beneficiaryName;
    private String resltRemitterCnic;
    private String resltReceiverCnic;
    private String deduction;
    private String resltReceiverMsisdn;
    private String resltRemitterMsisdn;

    public CpsInitCNICRemittanceViaAPIResultDTO() {
    }

    @JsonIgnore
    public String buildJson()
    {
        ObjectMapper mapper = new ObjectMapper();
        //Converting the Object to JSONString
        String jsonString = null;
        try {
            // On a JsonProcessingException only the stack trace is printed, and the method returns
            // null.
            jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}

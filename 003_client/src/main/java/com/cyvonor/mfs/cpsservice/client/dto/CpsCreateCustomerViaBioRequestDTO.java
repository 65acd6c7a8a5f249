/*
 * Holds the string fields and reference-item list of a create-customer request and turns itself
 * into pretty-printed JSON with Jackson. Jackson reads the Lombok-generated getters, so every
 * field with a getter ends up in the output.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * Lombok equality and hashCode compare only the fields declared here, because callSuper is false,
 * so two requests that differ only in inherited state are equal.
 */
@ToString
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class CpsCreateCustomerViaBioRequestDTO extends CpsRequestDTO {
    private static final long serialVersionUID = 1L;

    @Getter
    @Setter
    private String channelCode;

    @Getter
    @Setter
    private String thirdPartyId;

    @Getter
    @Setter
    private String personInfoFatherName;

    @Getter
    @Setter
    private String personInfoMothmadmName;

    @Getter
    @Setter
    private String addressInfoCity;

    @Getter
    @Setter
    private String kinInfoCnic;

    @Getter
    @Setter
    private String personInfoIdentityOwnerName;

    @Getter
    @Setter
    private String customerType;

    @Getter
    @Setter
    private String trustLevel;

    @Getter
    @Setter
    private String personInfoPlaceOfBirth;

    @Getter
    @Setter
    private String kinInfoRelationship;

    @Getter
    @Setter
    private String personInfoDateOfBirth;

    @Getter
    @Setter
    private String kinInfoName;

    @Getter
    @Setter
    private String personInfoGender;

    @Getter
    @Setter
    private String personInfoCnicExpiry;

    /**
     * This field has no access modifier, so it is package-private, unlike its siblings, though its
     * Lombok getter and setter are still public.
     */
    @Getter
    @Setter
    List<CPSTransferMoneyC2CRefItemDTO> cpsTransferMoneyC2CRefItemDTOList;

    @Override
    @JsonIgnore
    public String buildJson() {
        // A fresh ObjectMapper with default settings is built on each call, so no mapper
        // configuration is shared between calls.
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = null;
        try
        {
            jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
        } catch (JsonProcessingException e)
        {
            // On a serialization failure the stack trace goes to standard error and the method
            // returns null, so callers must handle a null result.
            e.printStackTrace();
        }
        return jsonString;
    }

}

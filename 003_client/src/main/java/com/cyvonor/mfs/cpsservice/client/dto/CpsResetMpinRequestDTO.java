/*
 * Uses the base request fields as they are and adds none.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;

@Data
public class CpsResetMpinRequestDTO extends CpsRequestDTO {
    private static final long serialVersionUID = 1L;
}

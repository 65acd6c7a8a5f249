/*
 * Adds no fields, so with callSuper = false every two instances compare equal whatever their
 * inherited state.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@ToString
public class CpsResetMpinCommunicatorDTO extends BaseLegacyCommunicatorDTO {

	private static final long serialVersionUID = 1L;

}

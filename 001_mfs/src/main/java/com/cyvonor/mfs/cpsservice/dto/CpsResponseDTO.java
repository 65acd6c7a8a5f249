package com.cyvonor.mfs.cpsservice.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Target type of the mappers' toResponseDTO methods.
 */
@Data
public class CpsResponseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

}

/*
 * Converts create-customer-via-BIO communicator records between the persistence entity, its DTO
 * and the common CPS response and result DTOs. The ModelMapper methods return new objects, while
 * mapDtoToEntity and mapEntityToDTO fill an existing instance through ObjectToObjectCopier. Any
 * copier failure is rethrown as IllegalStateException. The class keeps no state, and each mapping
 * call builds its own ModelMapper.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.common.cps.dto.CpsCreateCustomerViaBIOCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cps.dto.CpsCreateCustomerViaBIOCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsCreateCustomerViaBIOCommunicator;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsCreateCustomerViaBIOCommunicatorDtoMapper {
	
	public static List<CpsCreateCustomerViaBIOCommunicatorDTO> fromEntityList(List<CpsCreateCustomerViaBIOCommunicator> entityList) {
		// The list is mapped into a DTO array, and Arrays.asList wraps that array as a fixed-size
		// list.
		return Arrays.asList(getModelMapper().map(entityList, CpsCreateCustomerViaBIOCommunicatorDTO[].class));
	}
	
	public static Page<CpsCreateCustomerViaBIOCommunicatorDTO> fromPage(Page<CpsCreateCustomerViaBIOCommunicator> entityPage, Pageable pageable) {
		// Only the page content is converted, and the source page's total count is kept, so the
		// total number of pages still reflects the full result set.
		return new PageImpl<CpsCreateCustomerViaBIOCommunicatorDTO>(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
	}
	
	public static CpsCreateCustomerViaBIOCommunicator toEntity(CpsCreateCustomerViaBIOCommunicatorDTO dto) {
		return getModelMapper().map(dto, CpsCreateCustomerViaBIOCommunicator.class);
	}
	
	public static void mapDtoToEntity(CpsCreateCustomerViaBIOCommunicatorDTO dto, CpsCreateCustomerViaBIOCommunicator entity) {
		try {
			// Writes into the supplied entity instead of creating one, so a loaded entity can be
			// updated in place.
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	public static CpsCreateCustomerViaBIOCommunicatorDTO fromEntity (CpsCreateCustomerViaBIOCommunicator entity) {
		return getModelMapper().map(entity, CpsCreateCustomerViaBIOCommunicatorDTO.class);
	}
	
	public static void mapEntityToDTO(CpsCreateCustomerViaBIOCommunicator entity, CpsCreateCustomerViaBIOCommunicatorDTO dto) {
		try {
			// Performs the reverse copy, filling the caller's DTO from the entity.
			ObjectToObjectCopier.populateObject(entity, dto);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	public static CpsResponseDTO toResponseDTO(CpsCreateCustomerViaBIOCommunicatorDTO dto) {
		// Only properties whose names match the response DTO are filled; the others keep their
		// defaults.
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}

	public static CpsCreateCustomerViaBIOCommunicatorResultDTO
			toCpsCreateCustomerViaBIOCommunicatorResultDTO(CpsCreateCustomerViaBIOCommunicatorDTO dto) {
		return getModelMapper().map(dto, CpsCreateCustomerViaBIOCommunicatorResultDTO.class);
	}
	
	/**
	 * A fresh, unshared mapper is created per call. Ignoring ambiguity and enabling field matching
	 * let properties match by field as well as by accessor without ambiguity errors.
	 */
	private static ModelMapper getModelMapper() {
	    ModelMapper modelMapper = new ModelMapper();
	    modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
		return modelMapper;
	}
}

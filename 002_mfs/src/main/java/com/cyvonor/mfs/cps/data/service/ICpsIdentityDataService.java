/*
 * Declares data operations over identity records exchanged as CpsIdentityDataDTO: save, create,
 * update by id, reading one by id or by cnicNo, and listing or counting by a criteria DTO.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsIdentityDataService {

	public CpsIdentityDataDTO save(CpsIdentityDataDTO dto) throws Exception;

	/**
	 * This overload takes and returns a CpsQueryIdentityInfoCommunicatorDTO; every method here
	 * hands back DTOs, never entities.
	 */
	public CpsQueryIdentityInfoCommunicatorDTO save(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception;

	public CpsIdentityDataDTO create(CpsIdentityDataDTO dto) throws Exception;

	public CpsIdentityDataDTO update(Long id, CpsIdentityDataDTO dto) throws Exception;

	public List<CpsIdentityDataDTO> getListByCriteria(CpsIdentityDataDTO dto, Pageable pageable) throws Exception;

	public Long getCountByCriteria(CpsIdentityDataDTO dto) throws Exception;

	public CpsIdentityDataDTO getDtoById(Long id) throws Exception;

	public CpsIdentityDataDTO getDtoByCnicNo(String cnicNo) throws Exception;

}

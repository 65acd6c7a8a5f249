package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsRegistercustomerCommDTO;
import com.cyvonor.mfs.cps.model.CpsRegistercustomerComm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsRegistercustomerCommService {

	/**
	 * save is overloaded for the DTO and the entity, so a bare null argument must be cast to pick
	 * one.
	 */
	public CpsRegistercustomerComm save(CpsRegistercustomerCommDTO dto) throws Exception;

	public CpsRegistercustomerComm create(CpsRegistercustomerCommDTO dto) throws Exception;

	public CpsRegistercustomerComm update(Long id, CpsRegistercustomerCommDTO dto) throws Exception;

	public List<CpsRegistercustomerCommDTO> getListByCriteria(CpsRegistercustomerCommDTO dto, Pageable pageable)
			throws Exception;

	public Long getCountByCriteria(CpsRegistercustomerCommDTO dto) throws Exception;

	public CpsRegistercustomerCommDTO getDtoById(Long id) throws Exception;
	
	public CpsRegistercustomerComm save(CpsRegistercustomerComm entity) throws Exception;

	public List<CpsRegistercustomerCommDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable)
			throws Exception;

}

/*
 * Declares how CpsReqResResultLog entries are kept. Unlike the other data service interfaces,
 * every write here returns a CpsReqResResultLogDTO, not an entity. Three more save overloads pair
 * request and response strings with a BaseCommunicatorDTO, a BaseLegacyCommunicatorDTO or an
 * existing log id. getListByCriteriaWithDataStr takes the same criteria and paging as
 * getListByCriteria but returns CpsReqResResultLogResponseDTO rows.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsReqResResultLogDTO;
import com.cyvonor.mfs.cps.dto.CpsReqResResultLogResponseDTO;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsReqResResultLogService {

	public CpsReqResResultLogDTO save(CpsReqResResultLogDTO dto) throws Exception;

	public CpsReqResResultLogDTO create(CpsReqResResultLogDTO dto) throws Exception;

	public CpsReqResResultLogDTO update(Long id, CpsReqResResultLogDTO dto) throws Exception;

	public List<CpsReqResResultLogDTO> getListByCriteria(CpsReqResResultLogDTO dto, Pageable pageable)
			throws Exception;

	public Long getCountByCriteria(CpsReqResResultLogDTO dto) throws Exception;

	public CpsReqResResultLogDTO getDtoById(Long id) throws Exception;

	public CpsReqResResultLogDTO getDtoByCnicNo(String cnicNo) throws Exception;

	/**
	 * Because of the overloads on 201 and 204, save(null, req, res) is ambiguous and needs a cast
	 * on its first argument.
	 */
	public CpsReqResResultLogDTO save(BaseCommunicatorDTO dto, String requestData, String responseData)
			throws Exception;
	
	public List<CpsReqResResultLogResponseDTO> getListByCriteriaWithDataStr(CpsReqResResultLogDTO dto, Pageable pageable)
			throws Exception;

	public CpsReqResResultLogDTO save(BaseLegacyCommunicatorDTO dto, String requestData, String responseData)
			throws Exception;
	
	public CpsReqResResultLogDTO save(Long reqResultLogId, String requestData, String responseData)
			throws Exception;
	
	/**
	 * This method and the two after it take and return a String. They are the only members
	 * declared without throws Exception, so callers need no checked handling.
	 */
	public String passwordToStars(String password);

	public String securityCredentialToStars(String securityCredential);

	public String convertAllCreticalDataToStars(String data);

}

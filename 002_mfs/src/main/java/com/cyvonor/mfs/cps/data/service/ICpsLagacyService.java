/*
 * Declares operations on BaseLegacyCommunicator records: saving a DTO, which returns a DTO, or an
 * entity, saveResponse taking both an entity and a DTO, processResult building a DTO from a
 * CpsResultInputDTO, and getNewDto.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;

public interface ICpsLagacyService {

	public BaseLegacyCommunicatorDTO save(BaseLegacyCommunicatorDTO baseLegacyCommunicatorDTO) throws Exception ;
	public BaseLegacyCommunicator save(BaseLegacyCommunicator baseLegacyCommunicator) throws Exception ;
	public void saveResponse(BaseLegacyCommunicator baseLegacyCommunicator, BaseLegacyCommunicatorDTO baseLegacyCommunicatorDTO) ;

	public BaseLegacyCommunicatorDTO processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	/**
	 * The only method that also lists NumberFormatException among its declared exceptions.
	 */
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception;

	}

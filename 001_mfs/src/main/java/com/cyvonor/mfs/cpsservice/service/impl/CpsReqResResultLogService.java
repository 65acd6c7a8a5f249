/*
 * The DTO's identifying fields, the action and a creation timestamp are copied into a new
 * CpsReqResResultLog, and the payload first passes through convertAllCreticalDataToStars. Masking
 * runs in a fixed order, password tags before SecurityCredential tags, each in its req:-prefixed
 * and its plain form, so four Util.replaceToStar calls in all. The cache flag read in
 * convertAllCreticalDataToStars decides on every call whether any masking happens.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.model.CpsReqResResultLog;
import com.cyvonor.mfs.cpsservice.repository.CpsReqResResultLogRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.service.r5.ICpsCacheService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Stores request, response and result payloads exchanged with CPS as log rows, masking credentials
 * before storage unless the cache flag allows plain text. The row is saved without waiting.
 */
@Service
public class CpsReqResResultLogService implements ICpsReqResResultLogService {

	@Autowired
	private CpsReqResResultLogRepository cpsReqResResultLogRepository;

	@Autowired
	protected ICpsCacheService cpsCacheService;

	@Override
	public void save(BaseLegacyCommunicatorDTO baseCommunicatorDTO, String data, String action) throws Exception {
		CpsReqResResultLog entity = new CpsReqResResultLog();
		entity.setCnicNo(baseCommunicatorDTO.getCnicNo());
		entity.setMsisdn(baseCommunicatorDTO.getMsisdn());
		entity.setTrackingId(baseCommunicatorDTO.getTrackingId());
		entity.setUserName(baseCommunicatorDTO.getUserName());
		entity.setDeviceImei(baseCommunicatorDTO.getDeviceImei());
		entity.setOrderType(baseCommunicatorDTO.getOrderType());
		entity.setSubOrderType(baseCommunicatorDTO.getSubOrderType());
		// The communicator's own ID links this log row to the request row it belongs to.
		entity.setCpsCommunicatorId(baseCommunicatorDTO.getId());
		// A null payload skips masking and leaves the data column unset; an empty string still
		// goes through masking.
		if (data != null) {
			entity.setData(convertAllCreticalDataToStars(data));
		}
		entity.setAction(action);
		entity.setCreatedDate(DateUtil.getCurrentTimeStamp());

		// subscribe() starts the insert and returns at once, so save finishes before the row
		// exists and the insert's outcome never reaches the caller.
		cpsReqResResultLogRepository.save(entity).subscribe();
	}

	@Override
	public String passwordToStars(String data) {
		// Both the req: prefixed tag and the unprefixed tag are masked.
		try {
			// Each assignment takes effect only once its call returns: if the second call throws,
			// data keeps the first call's result and is returned with only the req: tag masked.
			data = Util.replaceToStar(data, "<req:Password>", "</req:Password>", true);
			data = Util.replaceToStar(data, "<Password>", "</Password>", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public String securityCredentialToStars(String data) {
		try {
			data = Util.replaceToStar(data, "<req:SecurityCredential>", "</req:SecurityCredential>", true);
			data = Util.replaceToStar(data, "<SecurityCredential>", "</SecurityCredential>", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public String convertAllCreticalDataToStars(String data) {
		// When this flag is true, payloads are stored exactly as received.
		if (cpsCacheService.isShowSecureDataInLogs()) {
			return data;
		}
		data = passwordToStars(data);
		data = securityCredentialToStars(data);
		return data;
	}
}

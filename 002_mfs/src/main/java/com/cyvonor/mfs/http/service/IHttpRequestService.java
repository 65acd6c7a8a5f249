/*
 * Declares two POST entry points, one for each DTO kind, and both take the target URL.
 */
package com.cyvonor.mfs.http.service;

import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;

public interface IHttpRequestService {

	void doPost(BaseCommunicatorDTO dto, String api) throws Exception;

	void doPost(BaseLegacyCommunicatorDTO dto, String api) throws Exception;

}

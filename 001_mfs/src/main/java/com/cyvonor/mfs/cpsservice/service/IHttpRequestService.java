package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

/**
 * HttpRequestService
 */

public interface IHttpRequestService {

    /**
     * doPost
     * @param requestDTO - CommunicatorTypes
     * @param context
     * @throws Exception
     */
    void doPost(BaseCommunicatorDTO requestDTO, String context) throws Exception;

    /**
     * doPost
     * @param requestDTO -  LegacyComunicatorTypes
     * @param context
     * @throws Exception
     */
    void doPost(BaseLegacyCommunicatorDTO requestDTO, String context) throws Exception;
}

package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

/**
 *  Cps Request Response Result Service
 */
public interface ICpsReqResResultLogService {
    /**
     * Save cps pull request response
     * @param requestDTO
     * @param conversationID
     * @param message
     */
    void save(BaseLegacyCommunicatorDTO requestDTO, String conversationID, String message) throws  Exception;

    /**
     * Convert password to star
     * @param passcode
     * @return
     */
    String passwordToStars(String passcode);

    /**
     * Convert security credential to stars
     * @param securityCredential
     * @return
     */
    String securityCredentialToStars(String securityCredential);

    /**
     * Convert All Certical Data To Stars for showing in logs
     *
     * @param xml
     * @return
     */
    String convertAllCreticalDataToStars(String xml);
}

package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.exception.ConfiguationMissingException;

/**
 * CpsCacheService
 */
public interface ICpsLegacyCacheService {

    /**
     * Get username
     * @return String
     */
    String getUsername() throws ConfiguationMissingException;

    /**
     * Get password
     * @return String
     */
    String getPassword() throws ConfiguationMissingException;

    /**
     * Get hard code identifier type
     * @return String
     */
    String getHardCodeIdentifierType() throws  ConfiguationMissingException;

    /**
     * Get hard code identifier
     * @return String
     */
    String getHardCodeIdentifier() throws ConfiguationMissingException;

    /**
     * Get hard code security credential
     * @return String
     */
    String getHardCodeSecurityCredential() throws ConfiguationMissingException;

    /**
     * Get cps payment service api
     * @return String
     */
    String getCpsLegacyPaymentServiceApiUrl() throws ConfiguationMissingException;

    /**
     * Get Channel Code
     * @return String
     */
    String getChannelCodeBio() throws ConfiguationMissingException;

    /**
     * Get MSISDN Identifier Type
     * @return
     */
    String getMsisdnIdentifierType() throws ConfiguationMissingException;

    /**
     * Get hard code security credential encrypted
     * @return String
     */
    String getHardCodeSecurityCredentialEncrypted() throws ConfiguationMissingException;

    /**
     * Get Password encrypted
     * @return String
     */
    String getPasswordEncrypted() throws ConfiguationMissingException;

    /*
     * Find service result base URL
     * @return url
     */
    String findServiceResultBaseUrl() throws ConfiguationMissingException;

    /*
     * Find waiting time before get result from Legacy
     * @return
     */
    Long findCpsResultWaitInMillis() throws ConfiguationMissingException;

    /**
     * Database Communication Wait Time in Milliseconds
     * @return
     */
    Long findDbComWaitInMillis() throws ConfiguationMissingException;

    /**
     * CPS Service Result Wait Retries
     * @return
     */
    Long findCpsResultWaitRetries() throws ConfiguationMissingException;

    /**
     * DB Service Communication Retries
     * @return
     */
    Long findDbComWaitRetries() throws ConfiguationMissingException;

    /**
     * Find CPS Web Service Post API URL
     * @return
     */
    String findCpsWebServiceUrl() throws ConfiguationMissingException;

    /**
     * Test CPS.
     * @return
     * @throws ConfiguationMissingException
     */
    String testCps() throws ConfiguationMissingException;

    /**
     * CPS Connection Time Out in milli seconds
     * @return
     */
    Long findCpsConnectionTimeoutInMilliSeconds() throws ConfiguationMissingException;

    /**
     * CPS Request Time Out in seconds
     * @return
     */
    Long findCpsRequestTimeoutInSeconds() throws ConfiguationMissingException;

    /**
     * Customer Receiver Party Identifier Type
     * @return identifierType
     */
    String findCpsCustomerReceiverPartyIdentifierType() throws ConfiguationMissingException;

    /**
     * Get CPS Request Response Failed Message
     * @return
     */
    String findCpsRequestResponseFailedMsg() throws ConfiguationMissingException;

    /**
     * CPS Request Failed Message
     * @return
     */
    String findCpsRequestFailedMsg() throws ConfiguationMissingException;

    /**
     * CPS Request Failed Timeout Message
     * @return
     */
    String findCpsRequestFailedTimeoutMsg() throws ConfiguationMissingException;

    /**
     * CPS Result Failed Result Timeout Message
     * @return
     */
    String findCpsResultFailedTimeoutMsg() throws ConfiguationMissingException;

    /**
     * findMaxTimeInMilliSecond
     * @return
     */
    Long findMaxTimeInMilliSecond() throws ConfiguationMissingException;

    /**
     * getCpsResultWaitTimeoutMsg
     * @return String
     */
    String getCpsResultWaitTimeoutMsg() throws ConfiguationMissingException;

    /**
     * displayCompleteTimeLogs
     * @return String
     */
    String displayCompleteTimeLogs() throws ConfiguationMissingException;


}

package com.cyvonor.mfs.cpsservice.service;

/**
 * LoggingService
 */
public interface ILoggingService {

    /**
     * DisplayResultNotReceivedLogs(When Result Is Not Received)
     * @param log
     * @param conversationId
     * @param timeWait
     */
    void displayResultNotReceivedLogs(StringBuilder log, String conversationId, Long timeWait);

    /**
     * DisplayDetailLogs
     * @param log
     * @param requestTimeStart
     * @param exceptionMsg
     */
    void displayDetailLogs(StringBuilder log, long requestTimeStart, String exceptionMsg);

    /**
     * DisplayConversationIDNotFoundInDBLogs
     * @param log
     * @param conversationID
     * @param timeWait
     */
    void displayConversationIDNotFoundInDBLogs(StringBuilder log, String conversationID, Long timeWait);

}

/*
 * Declares a logging contract in which every method comes as a pair of overloads: one takes a
 * Log4j 2 Logger, the other an SLF4J Logger. The parameter lists mostly match, and the differences
 * are noted on each method. Callers pass the target logger plus correlation fields such as
 * instance and CPS unique ids, organisation, external transaction and session ids. Every method
 * ends with an Integer id for the related MFS record.
 */
package com.cyvonor.mfs.log.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResponseCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.SerializableDTO;

import org.apache.logging.log4j.Logger;

public interface ILoggingService {

    /**
     * Error record with both original and current command context. Here exceptionSource and
     * errorCode come before message, and the cause may be any Throwable.
     */
    public void error(Logger logger, String originalCommand, String originalCommandName, String instanceUid, String originalCpsUniqueId, String resource,
                      Long externalOrgId, String externalTransId, Long sessionId, String cpsUniqueId, String exceptionSource, String errorCode, String message,
                      SerializableDTO requestDto, Throwable e, Integer mfsTrxInfoId);

    /**
     * Differs from the Log4j overload in argument order: message comes before exceptionSource,
     * there is no errorCode, and the cause must be an Exception. Positional String arguments
     * therefore cannot be copied across unchanged.
     */
    public void error(org.slf4j.Logger logger, String originalCommand, String originalCommandName, String instanceUid, String originalCpsUniqueId, String resource,
                      Long externalOrgId, String externalTransId, Long sessionId, String cpsUniqueId, String message, String exceptionSource,
                      SerializableDTO requestDto, Exception e, Integer mfsTrxInfoId);

    /**
     * Short error form for a payload tied to a master node instance, with no command, organisation
     * or session fields.
     */
    public void error(Logger logger, String masterNodeInstanceUid, String originalCpsUniqueId,
                      String msg, SerializableDTO payload, Integer mfsTrxInfoId);

    public void error(org.slf4j.Logger logger, String masterNodeInstanceUid, String originalCpsUniqueId,
                      String msg, SerializableDTO payload, Integer mfsTrxInfoId);

    /**
     * Takes its context from a response communicator DTO rather than separate fields, plus a
     * free-text action and message.
     */
    public void info(org.slf4j.Logger logger, CpsBaseResponseCommunicatorDTO communicatorDTO, String action, String message, Integer mfsTrxInfoId);

    public void info(Logger logger, CpsBaseResponseCommunicatorDTO communicatorDTO, String action, String message, Integer mfsTrxInfoId);

    /**
     * Full info form. The overloads below add a SerializableDTO request after message, so the
     * argument count decides which variant is called.
     */
    public void info(Logger logger, String originalCommand, Long originalCommandId,
                     String originalCommandName, String instanceUid, String originalCpsUniqueId, String resource, String resourceCommand, Long externalOrgId,
                     String externalTransId, Long sessionId, String cpsUniqueId, String masterInstanceUid, String message,
                     Integer mfsTrxInfoId);

    public void info(org.slf4j.Logger logger, String originalCommand, Long originalCommandId,
                     String originalCommandName, String instanceUid, String originalCpsUniqueId, String resource, String resourceCommand, Long externalOrgId,
                     String externalTransId, Long sessionId, String cpsUniqueId, String masterInstanceUid, String message,
                     Integer mfsTrxInfoId);

    public void info(Logger logger, String originalCommand, Long originalCommandId,
                     String originalCommandName, String instanceUid, String originalCpsUniqueId, String resource, String resourceCommand, Long externalOrgId,
                     String externalTransId, Long sessionId, String cpsUniqueId, String masterInstanceUid, String message,
                     SerializableDTO requestJson, Integer mfsTrxInfoId);

    public void info(org.slf4j.Logger logger, String originalCommand, Long originalCommandId,
                     String originalCommandName, String instanceUid, String originalCpsUniqueId, String resource, String resourceCommand, Long externalOrgId,
                     String externalTransId, Long sessionId, String cpsUniqueId, String masterInstanceUid, String message,
                     SerializableDTO requestJson, Integer mfsTrxInfoId);

    /**
     * Error form with finalCommand in place of the resource fields and exceptionSource after
     * message. The cause may be any Throwable.
     */
    public void error(Logger logger, String originalCommand, Long originalCommandId,
                      String originalCommandName, String instanceUid, String finalCommand, String originalCpsUniqueId, Long externalOrgId,
                      String externalTransId, Long sessionId, String cpsUniqueId, String masterInstanceUid, String message,
                      String exceptionSource, SerializableDTO requestJson, Throwable e, Integer mfsTrxInfoId);

    /**
     * Unlike the Log4j overload, this has no exceptionSource and accepts only an Exception, so
     * passing an Error or another Throwable will not compile against it.
     */
    public void error(org.slf4j.Logger logger, String originalCommand, Long originalCommandId,
                      String originalCommandName, String instanceUid, String finalCommand, String originalCpsUniqueId, Long externalOrgId,
                      String externalTransId, Long sessionId, String cpsUniqueId, String masterInstanceUid, String msg,
                      SerializableDTO requestJson, Exception e, Integer mfsTrxInfoId);

    /**
     * Transaction-status record built from org, time, date, identifier and account. Here
     * mfsTrxInfoId is a Long, while the trailing id is the Integer mfsLoggingInfoId.
     */
    public void info(Logger logger, String org, String time, String date, String cpsUniqueId, String identifier, String accountNumber, Long mfsTrxInfoId, String masterUid, Long amount, String status, String errorCode, String failedState, Integer mfsLoggingInfoId);

    /**
     * Same fields as the Log4j overload, plus a SerializableDTO request placed before the trailing
     * id.
     */
    public void info(org.slf4j.Logger logger, String org, String time, String date, String cpsUniqueId, String identifier, String accountNumber, Long mfsTrxInfoId, String masterUid, Long amount, String status, String errorCode, String failedState, SerializableDTO requestJson, Integer mfsLoggingInfoId);

    public void info(Logger logger, String message, Integer mfsLoggingInfoId);

    public void info(org.slf4j.Logger logger, String message, Integer mfsLoggingInfoId);
}

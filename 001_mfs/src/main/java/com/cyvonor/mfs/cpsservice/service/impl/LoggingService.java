/*
 * Writes info-level warning lines with fixed tags for slow calls, missing results and conversation
 * ids not found in the database. Only the timing check uses the legacy cache service, which
 * supplies its on/off flag and its millisecond threshold.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.service.ICpsLegacyCacheService;
import com.cyvonor.mfs.cpsservice.service.ILoggingService;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LoggingService implements ILoggingService {


    @Autowired
    ICpsLegacyCacheService cpsLegacyCacheService;

    private static final Logger logger = LoggerFactory.getLogger(LoggingService.class);

    @Override
    public void displayDetailLogs(StringBuilder logDetails, long startTime, String methodName) {

        // Nothing is logged unless the cache flag is Y. startTime must come from System.nanoTime()
        // for the subtraction to make sense.
        if (Util.isY(cpsLegacyCacheService.displayCompleteTimeLogs())) {
            Duration timeTakenToTransaction = Duration.ofNanos(System.nanoTime() - startTime);
            Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();

            // Elapsed time is logged in seconds but compared in milliseconds. With a 2000 ms
            // limit, 2500 ms elapsed logs timeTaken:2.5, while exactly 2000 ms logs nothing.
            double timeTaken = timeTakenToTransaction.toMillis() / 1000.0;
            if (timeTakenToTransaction.toMillis() > Double.valueOf(maxTimeInMilliSecond)) {
                logger.info("####TIMEWARN###timeTaken:" + timeTaken + "::methodName:" + methodName + "::" + logDetails);
            }

        }
    }

    @Override
    public void displayResultNotReceivedLogs(StringBuilder logDetails, String methodName, Long id) {
        logger.info("####RESULTWARN###id:" + id + "::methodName:" + methodName + "::" + logDetails);
    }

    @Override
    public void displayConversationIDNotFoundInDBLogs(StringBuilder logDetails, String methodName, Long id) {
        logger.info("####DBWARN###id:" + id + "::methodName:" + methodName + "::" + logDetails);
    }
}

/*
 * Spring service that turns request-tracking details into one pipe-delimited text line per call
 * and writes it through either a Log4j or an SLF4J logger. The info and error overloads differ
 * only in logger type and in whether they add a transaction id, a serialized DTO or an exception.
 * Each body builds an optional " | At line::N" suffix, upper-cases the action and renders the DTO
 * with toString. Every body runs inside a try block that prints any Exception's stack trace, so a
 * failure while formatting does not reach the caller. The two DTO-only info overloads unpack
 * CpsBaseResponseCommunicatorDTO fields and forward them to the full overload for the same logger
 * type. The error overloads fill a blank message from the exception and append its full stack
 * trace through the private toString helper.
 */
package com.cyvonor.mfs.log.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResponseCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.SerializableDTO;
import com.cyvonor.mfs.log.service.ILoggingService;
import com.cyvonor.mfs.cpsservice.client.util.Util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class LoggingService implements ILoggingService {

	/**
	 * Forwards to the 16-argument Log4j info overload, always passing null for userId. It also
	 * passes the dto, so the dto's toString output follows its unpacked fields. The getters run
	 * before any try block, so a null dto throws NullPointerException to the caller.
	 */
	@Override
	public void info(Logger logger,
			CpsBaseResponseCommunicatorDTO dto, String action, String message, Integer lineNumber) {
		info(logger,
				dto.getTrackingId(),
				dto.getTransactionId(),
				dto.getOrderType(),
				dto.getSubOrderType(),
				action,dto.getMsisdn(),
				dto.getCnicNo(),
				null, dto.getUserName(),
				dto.getId(),
				dto.getDeviceImei(),
				dto.getDeviceSerialNo(),
				message, dto, lineNumber);
	}

	/**
	 * SLF4J counterpart of the method above; its argument count selects the SLF4J overload that
	 * takes both the transaction id and the dto.
	 */
	@Override
	public void info(org.slf4j.Logger logger,
			CpsBaseResponseCommunicatorDTO dto, String action, String message, Integer lineNumber) {
		info(logger,
				dto.getTrackingId(),
				dto.getTransactionId(),
				dto.getOrderType(),
				dto.getSubOrderType(),
				action,dto.getMsisdn(),
				dto.getCnicNo(),
				null, dto.getUserName(),
				dto.getId(),
				dto.getDeviceImei(),
				dto.getDeviceSerialNo(),
				message, dto, lineNumber);		
	}

	
	/**
	 * Most complete Log4j info form, writing the transaction id and the dto text after the
	 * tracking fields.
	 */
	@Override
	public void info(Logger logger,
			String trackingId, 
			Long transactionId,
			String orderType,
			String subOrderType,
			String action,
			String customerMsisdn,
			String customerCnic,
			Long userId,
			String userName,
			Long id,
			String imei,
			String serialNo,
			String message,
			SerializableDTO dto, Integer lineNumber) {
		try {
			
			// The action is upper-cased for the header, so "create" becomes "CREATE"; a null
			// action stays null and prints as "null".
			action=action==null? null:action.toUpperCase();
			
			// The explicit null check avoids calling toString on a null dto; the text of a
			// non-null dto depends on its own toString.
			String dtoStr = dto==null ? "null": dto.toString();			
			
			// The suffix stays empty without a line number; with 42 it becomes " | At line::42".
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;			
			
			// Null order types print as "..", so with both null and action "create" the header
			// reads "#######..->...CREATE##".
			if(orderType==null)
				orderType = "..";
			if(subOrderType==null)
				subOrderType = "..";			
			
			// Any other null argument prints as "null". The trailing ", " is written even when the
			// line suffix is empty.
			logger.info("#######" + orderType + "->"+subOrderType+"."+action + "## | trackingId=" + trackingId + " | trxId=" + transactionId
					+ " | customerMsisdn=" + customerMsisdn + " | customerCnic=" + customerCnic
					+ " | userId=" + userId + " | userName=" + userName + " | id=" + id + " | imei=" + imei
					+ " | serialNo=" + serialNo + " |  | message=" + message + "|||dto=" + dtoStr + ", " + atLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log4j form with neither a transaction id nor a dto, so the line ends after the message.
	 */
	@Override
	public void info(Logger logger,
			String trackingId, 
			String orderType,
			String subOrderType,
			String action,
			String customerMsisdn,
			String customerCnic,
			Long userId,
			String userName,
			Long id,
			String imei,
			String serialNo,
			String message, Integer lineNumber) {
		try {
			action=action==null? null:action.toUpperCase();
			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;

			if(orderType==null)
				orderType = "..";
			if(subOrderType==null)
				subOrderType = "..";				
			
			logger.info("#######" + orderType + "->"+subOrderType+"."+action + "## | trackingId=" + trackingId
					+ " | customerMsisdn=" + customerMsisdn + " | customerCnic=" + customerCnic
					+ " | userId=" + userId + " | userName=" + userName + " | id=" + id + " | imei=" + imei
					+ " | serialNo=" + serialNo + " |  | message=" + message + ", " + atLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Log4j form that includes the transaction id but no dto.
	 */
	@Override
	public void info(Logger logger,
			String trackingId, 
			Long transactionId, 
			String orderType,
			String subOrderType,
			String action,
			String customerMsisdn,
			String customerCnic,
			Long userId,
			String userName,
			Long id,
			String imei,
			String serialNo,
			String message, Integer lineNumber) {
		try {
			action=action==null? null:action.toUpperCase();
			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;

			if(orderType==null)
				orderType = "..";
			if(subOrderType==null)
				subOrderType = "..";				
			
			logger.info("#######" + orderType + "->"+subOrderType+"."+action + "## | trackingId=" + trackingId + " | trxId="+ transactionId
					+ " | customerMsisdn=" + customerMsisdn + " | customerCnic=" + customerCnic
					+ " | userId=" + userId + " | userName=" + userName + " | id=" + id + " | imei=" + imei
					+ " | serialNo=" + serialNo + " |  | message=" + message  + ", " + atLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	
	/**
	 * SLF4J form with a transaction id and a dto. It steps in a different order but produces the
	 * same layout as the Log4j form, except that the message has one separator before it instead
	 * of two.
	 */
	@Override
	public void info(org.slf4j.Logger logger,
			String trackingId, 
			Long transactionId, 
			String orderType,
			String subOrderType,
			String action,
			String customerMsisdn,
			String customerCnic,
			Long userId,
			String userName,
			Long id,
			String imei,
			String serialNo,
			String message,
			SerializableDTO dto, Integer lineNumber) {
		try {			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;	
			
			if(orderType==null)
				orderType = "..";
			if(subOrderType==null)
				subOrderType = "..";				
			
			action=action==null? null:action.toUpperCase();			
			
			String dtoStr = dto==null ? "null": dto.toString();			
				
			logger.info("#######" + orderType + "->"+subOrderType+"."+action + "## | trackingId=" + trackingId + " | trxId=" + transactionId
					+ " | customerMsisdn=" + customerMsisdn + " | customerCnic=" + customerCnic
					+ " | userId=" + userId + " | userName=" + userName + " | id=" + id + " | imei=" + imei
					+ " | serialNo=" + serialNo + " | message=" + message + "|||dto=" + dtoStr+ ", " + atLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SLF4J form with a dto but no transaction id.
	 */
	@Override
	public void info(org.slf4j.Logger logger,
			String trackingId, 
			String orderType,
			String subOrderType,
			String action,
			String customerMsisdn,
			String customerCnic,
			Long userId,
			String userName,
			Long id,
			String imei,
			String serialNo,
			String message,SerializableDTO dto, Integer lineNumber) {
		try {
			action=action==null? null:action.toUpperCase();
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;
			
			if(orderType==null)
				orderType = "..";
			if(subOrderType==null)
				subOrderType = "..";			
			
			String dtoStr = dto==null ? "null": dto.toString();
			
			logger.info("#######" + orderType + "->"+subOrderType+"."+action + "## | trackingId=" + trackingId
					+ " | customerMsisdn=" + customerMsisdn + " | customerCnic=" + customerCnic
					+ " | userId=" + userId + " | userName=" + userName + " | id=" + id + " | imei=" + imei
					+ " | serialNo=" + serialNo + " | message=" + message + "|||dto=" + dtoStr + ", " + atLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	/**
	 * SLF4J form with a transaction id but no dto. Its separator before trxId is "|  " rather than
	 * " | ".
	 */
	@Override
	public void info(org.slf4j.Logger logger,
			String trackingId, 
			Long transactionId, 
			String orderType,
			String subOrderType,
			String action,
			String customerMsisdn,
			String customerCnic,
			Long userId,
			String userName,
			Long id,
			String imei,
			String serialNo,
			String message, Integer lineNumber) {
		try {
			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;
			
			if(orderType==null)
				orderType = "..";
			if(subOrderType==null)
				subOrderType = "..";
			
			action=action==null? null:action.toUpperCase();	
			logger.info("#######" + orderType + "->"+subOrderType+"."+action + "## | trackingId=" + trackingId + "|  trxId=" + transactionId
					+ " | customerMsisdn=" + customerMsisdn + " | customerCnic=" + customerCnic
					+ " | userId=" + userId + " | userName=" + userName + " | id=" + id + " | imei=" + imei
					+ " | serialNo=" + serialNo + " | message=" + message +  ", " + atLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Message-only form for SLF4J; message "done" without a line number logs "## message=done, ".
	 */
	@Override
	public void info(org.slf4j.Logger logger, String message, Integer lineNumber) {
		try {
			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;
			
			logger.info("## message=" + message+ ", " + atLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Log4j copy of the message-only form.
	 */
	@Override
	public void info(Logger logger, String message, Integer lineNumber) {
		try {
			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;
			
			logger.info("## message=" + message+ ", " + atLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	

	/**
	 * Log4j error with a transaction id. The header uses asterisks and has no sub-order type. A
	 * null orderType is not replaced by "..", so it prints as "null".
	 */
	@Override
	public void error(Logger logger,
			String trackingId, 
			Long transactionId, 
			String orderType,
			String action,
			String customerMsisdn,
			String customerCnic,
			Long userId,
			String userName,
			Long id,
			String imei,
			String serialNo,
			String trxType,
			String message,
			SerializableDTO dto, Throwable e, Integer lineNumber) {
		try {
			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;
			
			// A message that Util.isNullOrEmpty rejects is replaced by the exception's message. If
			// e is also null, the NullPointerException lands in the catch below, and no line is
			// logged.
			if(Util.isNullOrEmpty(message))
				message = e.getMessage();
			
			action=action==null? null:action.toUpperCase();
			
			String dtoStr = dto==null ? "null": dto.toString();
			
			logger.error("********" + orderType + "." + action + "** | trackingId=" + trackingId + "|  trxId=" + transactionId
					+ " | customerMsisdn=" + customerMsisdn + " | customerCnic=" + customerCnic
					+ " | userId=" + userId + " | userName=" + userName + " | id=" + id + " | imei=" + imei
					+ " | serialNo=" + serialNo + " | trxType=" + trxType + "|message=" + message + " ||| dto=" + dtoStr
					+ " |||  | ------------" + toString(e) + ", " + atLine);				
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}	  
    
    /**
     * Same as the Log4j error above, minus the transaction id.
     */
    @Override
	public void error(Logger logger,
			String trackingId, 
			String orderType,
			String action,
			String customerMsisdn,
			String customerCnic,
			Long userId,
			String userName,
			Long id,
			String imei,
			String serialNo,
			String trxType,
			String message,
			SerializableDTO dto, 
			Throwable e, 
			Integer lineNumber) {
		try {
			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;
			
			if(Util.isNullOrEmpty(message))
				message = e.getMessage();
			
			action=action==null? null:action.toUpperCase();
			
			String dtoStr = dto==null ? "null": dto.toString();
			
			logger.error("********" + orderType + "." + action + "** | trackingId=" + trackingId 
				+   " | customerMsisdn=" + customerMsisdn + " | customerCnic=" + customerCnic
					+ " | userId=" + userId + " | userName=" + userName + " | id=" + id 
					+ " | imei=" + imei
					+ " | serialNo=" + serialNo + " | trxType=" + trxType + "|message=" + message + " ||| dto=" + dtoStr
					+ " |||  | ------------" + toString(e) + ", " + atLine);				
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}    
    
    
    /**
     * Turns a throwable into its message, then "=====", then the full printed stack trace. For
     * example, IllegalStateException("x") gives "x=====java.lang.IllegalStateException: x"
     * followed by the stack frames. A null throwable returns null, which the callers'
     * concatenation prints as "null".
     */
    private String toString(Throwable e) {

        if(e == null)
            return null;

        String message = e.getMessage();
        // The stack trace is printed into a StringWriter, so the whole trace ends up inside the
        // single log line.
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String exceptionAsString = sw.toString();

        return message + "=====" + exceptionAsString;
    }    
    
    
	/**
	 * SLF4J error without a transaction id. Its header starts with carets, and it takes an
	 * Exception rather than any Throwable.
	 */
	@Override
	public void error(org.slf4j.Logger logger,
			String trackingId, 
			String orderType,
			String action,
			String customerMsisdn,
			String customerCnic,
			Long userId,
			String userName,
			Long id,
			String imeiNo,
			String serialNo,String message, SerializableDTO dto, Exception e, Integer lineNumber) {
		try {
			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;
			
			// The same blank-message fallback applies, so a blank message with a null exception
			// logs nothing and only prints the stack trace.
			if(Util.isNullOrEmpty(message))
				message = e.getMessage();
			
			action=action==null? null:action.toUpperCase();
			String dtoStr = dto==null ? "null": dto.toString();
			logger.error("^^^^^^^^^" + orderType + "." + action + "**  | trackingId=" + trackingId
					+ " | customerMsisdn=" + customerMsisdn + " | customerCnic=" + customerCnic
					+ " | userId=" + userId + " | userName=" + userName + " | id=" + id + " | imei=" + imeiNo + " | serialNo="
					+ serialNo + " | message=" + message + " ||| dto=" + dtoStr + " | ------------" + toString(e) +", " + atLine);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * SLF4J error that adds the transaction id after trackingId.
	 */
	@Override
	public void error(org.slf4j.Logger logger,String trackingId, Long transactionId, String orderType,
			String action, String customerMsisdn, String customerCnic, Long userId, String userName, Long id,
			String imeiNo, String serialNo, String message, SerializableDTO dto, Exception e, Integer lineNumber) {
		try {
			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;
			
			if(Util.isNullOrEmpty(message))
				message = e.getMessage();			
			
			action=action==null? null:action.toUpperCase();
			
			String dtoStr = dto==null ? "null": dto.toString();
			logger.error("^^^^^^^^^" + orderType + "." + action + "**  | trackingId=" + trackingId + " |  trxId="+ transactionId
					+ " | customerMsisdn=" + customerMsisdn + " | customerCnic=" + customerCnic
					+ " | userId=" + userId + " | userName=" + userName + " | id=" + id + " | imei=" + imeiNo + " | serialNo="
					+ serialNo + " | message=" + message + " ||| dto=" + dtoStr + " | ------------" + toString(e) +  ", " + atLine);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Short Log4j error for a handler method. It logs the upper-cased handler name, a code, the
	 * dto and the field text as Error.
	 */
	@Override
	public void error(Logger logger, String handlerMethod, String code, String field, SerializableDTO dto, Integer lineNumber) {
		try {
			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;	
			
			handlerMethod=handlerMethod==null ? null: handlerMethod.toUpperCase();
			// The dto is concatenated directly, so its toString is called implicitly and a null
			// dto prints as "null" without a separate guard.
			logger.error("^^^^^^^^^" + handlerMethod + "^^  | code=" + code + " | dto=" + dto + " | Error=" + field + ", " + atLine);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * SLF4J copy of the handler error. No separator comes before "Error=", so the field text runs
	 * straight on after the dto text.
	 */
	@Override
	public void error(org.slf4j.Logger logger, String handlerMethod, String code, String field, SerializableDTO dto, Integer lineNumber) {
		try {
			
			String atLine = "";
			if(lineNumber!=null)
				atLine = " | At line::" + lineNumber;	
			
			handlerMethod=handlerMethod ==null? null: handlerMethod.toUpperCase();
			logger.error("^^^^^^^^^" + handlerMethod + "^^| code=" + code + " |  | dto=" + dto +
					"Error=" + field + ", " + atLine);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}	
	

}

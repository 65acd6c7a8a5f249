package com.cyvonor.mfs.cpsservice.client.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Date;

/**
 * Current time stamps and the date formats the CPS requests carry.
 */
public class DateUtil {

	private DateUtil() {
	}

	public static Timestamp getCurrentTimeStamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * The CPS request Timestamp, yyyyMMddHHmmss.
	 */
	public static String getCPSFormatedCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * The CPS EffectiveDate/ExpiryDate, yyyyMMdd; null stays null.
	 */
	public static String getDateCpsFormat(Date date) {
		return date == null ? null : new SimpleDateFormat("yyyyMMdd").format(date);
	}

	public static Timestamp get10YEarseLaterDate() {
		return Timestamp.valueOf(LocalDateTime.now().plusYears(10));
	}
}

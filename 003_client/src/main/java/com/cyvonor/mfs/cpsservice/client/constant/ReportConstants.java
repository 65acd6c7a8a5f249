/*
 * Groups report identifiers as Long constants, split by area into nested interfaces. Interface
 * fields are implicitly public, static and final, so the explicit modifiers change nothing.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public interface ReportConstants {

	interface REPORT_MFS {
		public static final Long CHANGE_MSISDN_REPORT_ID = 2001L;
		public static final Long MINOR_ACCOUNT_REGISTRATION_REPORT_ID = 9001L;
		public static final Long MINOR_CHANGE_MSISDN_REPORT_ID = 9002L;
		public static final Long MINOR_TO_ADULT_MIGRATION_REPORT_ID = 9003L;
		public static final Long MINOR_ACCOUNT_REGISTRATION_CONSOLIDATED_REPORT_ID = 9011L;
		public static final Long RAAST_ID_REPORT_ID = 9021L;
	}

	interface REPORT_MERCHANT {
		public static final Long MERCHANT_ONBOARD_REPORT_ID = 8001L;
	}
}

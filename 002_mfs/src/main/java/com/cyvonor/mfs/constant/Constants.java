/*
 * Holds shared string constants grouped in nested interfaces: HTTP header names, date patterns, a
 * storage path and REST path fragments. It also holds a RequestType enum that maps numeric ids to
 * display names. Interface fields are implicitly public static final, so every String here is a
 * compile-time constant. Such constants can appear in annotations such as request mappings, and
 * callers refer to them by nested name, as in Constants.Url.CPS.CHECK_BALANCE. The compiler
 * inlines these constants into calling classes, so changing a value requires recompiling every
 * class that uses it.
 */
package com.cyvonor.mfs.constant;

import java.util.HashMap;
import java.util.Map;

public interface Constants {
	/**
	 * The custom names use underscores, while the standard HTTP names from Cache-Control onward
	 * use hyphens; all are sent and looked up exactly as written.
	 */
	public interface Header {

		String X_REQUEST_ID = "X_REQUEST_ID";
		String X_GR_REQUEST_ID = "X_GR_REQUEST_ID";
		String X_API_KEY = "X_API_KEY";
		String X_AUTH_TOKEN = "X_AUTH_TOKEN";
		/**
		 * The prefix includes a trailing space, so a header value is this prefix followed directly
		 * by the token, as in "Bearer abc". Stripping the prefix means skipping its 7 characters.
		 */
		String X_AUTH_TOKEN_PREFIX = "Bearer ";
		String X_AUTHORIZATION = "X_AUTHORIZATION";
		String X_LOGIN_CONTACT_GUID = "X_LOGIN_CONTACT_GUID";
		String X_SILENT_LOGIN = "X_SILENT_LOGIN";
		String CACHE_CONTROL = "Cache-Control";
		String PRAGMA = "Pragma";
		String IF_MODIFIED_SINCE = "If-Modified-Since";
		String CONTENT_DISPOSITION = "Content-Disposition";
		String APPLICATION_ID = "APPLICATION-ID";
	}

	public interface DateFormats {
		/**
		 * The pattern letters follow SimpleDateFormat and DateTimeFormatter rules: HH is the
		 * 24-hour clock, MM is the month and mm is minutes, so swapping their case changes what is
		 * parsed.
		 */
		String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
		String MM_DD_YYYY_HH_MM_SS = "MM/dd/yyyy HH:mm:ss";
	}

	enum RequestType {
		/**
		 * The ids are Long literals (1l is 1L). Each id must be unique, or the later constant's
		 * name overwrites the earlier one in the map.
		 */
		NEW_REQUEST(1l, "New Request"), UPDATE_REQUEST(2l, "Update Request"), UPDATE_MERCHANT(3l, "Update Merchant");

		private Long id;
		private String name;

		/**
		 * This raw map goes from id to display name and is filled once in the static block. An
		 * enum's static initializer runs after all its constants are constructed, so values() is
		 * already complete there.
		 */
		private static Map map = new HashMap<>();

		static {
			for (RequestType requestType : RequestType.values()) {
				map.put(requestType.id, requestType.name);
			}
		}

		RequestType(Long id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Returns the display name rather than the enum constant; for example, 2L gives "Update
		 * Request". An unknown id or null gives null, because HashMap allows a lookup with a null
		 * key.
		 */
		public static String getRequestType(Long requestType) {
			return (String) map.get(requestType);
		}

		public Long getId() {
			return id;
		}
	}

	public interface Filt {
		/**
		 * The doubled backslash is a Java escape, so the runtime value holds a single backslash,
		 * forming an absolute Windows drive path.
		 */
		String StoragePath = "d:\\eventfiles";
	}

	/**
	 * These are top-level API base paths, with no trailing slash. The nested interfaces hold
	 * fragments that start with a slash, so joining a base and a fragment gives a single
	 * separator, e.g. "/api/v1/cpsmfs" + "/checkBalance/async".
	 */
	public interface Url {
		String EMAIL_EVENTS = "/api/v1/email_events";
		String FAULTS = "/api/v1/fault";
		String AUTH = "/api/v1/auth";
		String MERCHANTAPI = "/api/v1/merchant";
		String CPS_API = "/api/v1/cpsmfs";
		String CPS_API_V2 = "/api/v2/cpsmfs";

		public interface Common {
			String ALL = "/all";
			String CREATE = "/create";
			/**
			 * Common and CACHE each hold a cache-related fragment, "/clearcache" and
			 * "/cache/refresh" respectively; they are different strings and not interchangeable.
			 */
			String CLEAR_CACHE = "/clearcache";

		}

		public interface MERCHANT {
			String CHECK = "/check";
			String ADD = "/add";
		}

		public interface CACHE {
			String REFRESH = "/cache/refresh";
			String VIEW = "/cache/view";
		}

		/**
		 * Most operations here come as a pair or trio of paths that differ only in the last
		 * segment: /async, /result and /find. Some have only /result and /find, such as
		 * CheckMSISDNAndCNIC and checkLimit. Check balance adds a /sync variant.
		 */
		public interface CPS {
			String CPS_REQ_RES_RESULT_LOG_FIND = "/cpsReqResResultLog/find";
			String QUERY_IDENTITY_INFORMATION_ASYNC = "/queryIdentityInformation/async";
			String QUERY_IDENTITY_INFORMATION_RESULT = "/queryIdentityInformation/result";
			String CREATE_M0_TOP_ORG = "/createM0TopOrg/async";
			String CREATE_M0_TOP_ORG_RESULT = "/createM0TopOrg/result";
			String CREATE_M1_TOP_ORG = "/createM1TopOrg/async";
			String CREATE_M1_TOP_ORG_RESULT = "/createM1TopOrg/result";
			String CREATE_M2_TOP_ORG = "/createM2TopOrg/async";
			String CREATE_M2_TOP_ORG_RESULT = "/createM2TopOrg/result";
			String CREATE_M2_CHILD_ORG = "/createM2ChildOrg/async";
			String CREATE_M2_CHILD_ORG_RESULT = "/createM2ChildOrg/result";
			String CREATE_AGENT = "/createAgent/async";
			String CREATE_AGENT_RESULT = "/createAgent/result";
			String UPDATE_ORGANIZATION_KYC_ASYNC = "/updateOrganizationKYC/async";
			String UPDATE_ORGANIZATION_KYC_RESULT = "/updateOrganizationKYC/result";
			String UPDATE_ORGANIZATION_KYC_API_RESULT = "/updateOrganizationKYC/testApiResult";
			String UPDATE_ORG_OPERATORKYC_ASYNC = "/updateOrgOperatorKYC/async";
			String UPDATE_ORG_OPERATORKYC_RESULT = "/updateOrgOperatorKYC/result";
			/**
			 * Organization status changes get one async path per target status but share a single
			 * result path; operator status and trust level changes follow the same layout.
			 */
			String CHANGE_ORGANIZATION_STATUS_ACTIVE_ASYNC = "/changeOrganizationStatus/active/async";
			String CHANGE_ORGANIZATION_STATUS_SUSPENDED_ASYNC = "/changeOrganizationStatus/suspended/async";
			String CHANGE_ORGANIZATION_STATUS_FROZEN_ASYNC = "/changeOrganizationStatus/frozen/async";
			String CHANGE_ORGANIZATION_STATUS_CLOSED_ASYNC = "/changeOrganizationStatus/closed/async";
			String CHANGE_ORGANIZATION_STATUS_DORMANT_ASYNC = "/changeOrganizationStatus/dormant/async";
			String CHANGE_ORGANIZATION_STATUS_RESULT = "/changeOrganizationStatus/result";
			String CHANGE_ORG_OPEARTOR_STATUS_ACTIVE_ASYNC = "/changeOrgOperatorStatus/active/async";
			String CHANGE_ORG_OPEARTOR_STATUS_SUSPENDED_ASYNC = "/changeOrgOperatorStatus/suspended/async";
			String CHANGE_ORG_OPEARTOR_STATUS_CLOSED_ASYNC = "/changeOrgOperatorStatus/closed/async";
			String CHANGE_ORG_OPEARTOR_STATUS_RESULT = "/changeOrgOperatorStatus/result";
			String RESET_ORG_OPERATOR_PIN_ASYNC = "/resetOrgOperatorPIN/async";
			String RESET_ORG_OPERATOR_PIN_RESULT = "/resetOrgOperatorPIN/result";
			String CHANGE_ORG_TRUSTLEVEL_M1_ASYNC = "/changeOrgTrustLevel/m1/async";
			String CHANGE_ORG_TRUSTLEVEL_M2_ASYNC = "/changeOrgTrustLevel/m2/async";
			String CHANGE_ORG_TRUSTLEVEL_RESULT = "/changeOrgTrustLevel/result";
			String CREATE_ORG_OPERATOR_M0_TOP_ASYNC = "/createOrgOperatorm0Top/async";
			String CREATE_ORG_OPERATOR_M0_TOP_RESULT = "/createOrgOperatorm0Top/result";
			String CREATE_ORG_OPERATOR_M1_TOP_ASYNC = "/createOrgOperatorm1Top/async";
			String CREATE_ORG_OPERATOR_M1_TOP_RESULT = "/createOrgOperatorm1Top/result";
			String CREATE_ORG_OPERATOR_M2_TOP_ASYNC = "/createOrgOperatorm2Top/async";
			String CREATE_ORG_OPERATOR_M2_TOP_RESULT = "/createOrgOperatorm2Top/result";
			String CUSTOMER_CHANGE_MSISDN_ASYNC = "/changeCustomerMSISDN/async";
			/**
			 * The doubled underscore belongs only to the constant's name; the path value follows
			 * the usual /result form.
			 */
			String CUSTOMER_CHANGE_MSISDN__RESULT = "/changeCustomerMSISDN/result";

			/**
			 * Segment casing varies, and some segments start upper-case. Spring matches request
			 * paths case-sensitively by default, so clients must send each string exactly as
			 * written.
			 */
			String CPS_QUERY_IDENTITY_INFORMATION_COMM_FIND = "/CpsQueryIdentityInfoCommunicator/find";
			String CPS_QUERY_IDENTITY_INFORMATION_COMM_FIND_ID_TRANSACTION_ID_ORDER_TYPE = "/CpsQueryIdentityInfoCommunicator/findByIdTidOrderType";
			String CPS_ORG_COMMUNICATOR_FIND = "/cpsOrgCommunicator/find";
			String CPS_CUSTOMER_CHANGE_MSISDN_COMM_FIND = "/cpsCustomerChangeMsisdnCommunicator/find";

			String CREATECUSTOMERVIABIO = "/createCustomerViaBIO/async";
			String CREATECUSTOMERVIABIO_RESULT = "/createCustomerViaBIO/result";
			String CREATECUSTOMERVIABIO_FIND = "/createCustomerViaBIO/find";
			
			String CHECK_BALANCE = "/checkBalance/async";
			String CHECK_BALANCE_SYNC = "/checkBalance/sync";
			String CHECK_BALANCE_RESULT = "/checkBalance/result";
			String CHECK_BALANCE_FIND = "/checkBalance/find";
			
			
			/**
			 * The segment migrateCustomerTrustlLevelViaBIO is spelled identically in all three
			 * strings, so the async, result and find paths stay aligned with each other.
			 */
			String MIGRATECUSTOMER_TRUSTLEVEL_VIABIO = "/migrateCustomerTrustlLevelViaBIO/async";			
			String MIGRATECUSTOMER_TRUSTLEVEL_RESULT = "/migrateCustomerTrustlLevelViaBIO/result";
			String MIGRATECUSTOMER_TRUSTLEVEL_FIND = "/migrateCustomerTrustlLevelViaBIO/find";
			
			
			String CUSTOMERCHANGE_STATUS_ASYNC = "/customerChangeStatus/async";			
			String CUSTOMERCHANGES_STATUS_RESULT = "/customerChangeStatus/result";
			String CUSTOMERCHANGES_STATUS_FIND = "/customerChangeStatus/find";
			
			String UPDATECUSTOMERPRODUCTS_ASYNC = "/updateCustomerProducts/async";
			String UPDATECUSTOMERPRODUCTS_RESULT = "/updateCustomerProducts/result";
			String UPDATECUSTOMERPRODUCTS_FIND = "/updateCustomerProducts/find";
				
			String QUERYCUSTOMERPRODUCTS_ASYNC = "/queryCustomerProducts/async";
			String QUERYCUSTOMERPRODUCTS_RESULT = "/queryCustomerProducts/result";
			String QUERYCUSTOMERPRODUCTS_FIND = "/queryCustomerProducts/find";
			
			String CHANGECUSTRULEPROFILE_ASYNC = "/changeCustRuleProfile/async";
			String CHANGECUSTRULEPROFILE_RESULT = "/changeCustRuleProfile/result";
			String CHANGECUSTRULEPROFILE_FIND = "/changeCustRuleProfile/find";
			
			String MODIFYCUSTEXTENSIBLEKYC_ASYNC = "/modifyCustExtensibleKYC/async";
			String MODIFYCUSTEXTENSIBLEKYC_RESULT = "/modifyCustExtensibleKYC/result";
			String MODIFYCUSTEXTENSIBLEKYC_FIND = "/modifyCustExtensibleKYC/find";
			
			
			String REGISTERCUSTOMER_ASYNC = "/registerCustomer/async";
			String REGISTERCUSTOMER_RESULT = "/registerCustomer/result";
			String REGISTERCUSTOMER_FIND = "/registerCustomer/find";
			
			String REFUND_INIT_TRANS = "/refundInitTrans/async";
			String REFUND_INIT_TRANS_RESULT = "/refundInitTrans/result";
			String REFUND_INIT_TRANS_FIND = "/refundInitTrans/find";
			
			String REFUND_CONFIRM = "/refundConfirm/async";
			String REFUND_CONFIRM_RESULT = "/refundConfirm/result";
			String REFUND_CONFIRM_FIND = "/refundConfirm/find";
			
			String QUERY_ORG_INFO_ASYNC = "/queryOrgInfo/async";
			String QUERY_ORG_INFO_RESULT = "/queryOrgInfo/result";
			String QUERY_ORG_INFO_FIND = "/queryOrgInfo/find";
			
			
			String ADD_ORG_STATE_TAG_ASYNC = "/addOrgStateTag/async";
			String ADD_ORG_STATE_TAG_RESULT = "/addOrgStateTag/result";
			
			String REMOVE_ORG_STATE_TAG_ASYNC = "/removeOrgStateTag/async";
			String REMOVE_ORG_STATE_TAG_RESULT = "/removeOrgStateTag/result";
			
			String QUERY_ORG_STATE_TAG_ASYNC = "/queryOrgStateTag/async";
			String QUERY_ORG_STATE_TAG_RESULT = "/queryOrgStateTag/result";
			/**
			 * A single find path serves the add, remove and query state-tag operations above.
			 */
			String QUERY_ADD_REMOVE_ORG_STATE_INFO_FIND = "/orgStateTag/find";
			
			
			
			String CHECKMSISDNANDCNIC_RESULT = "/CheckMSISDNAndCNIC/result";
			String CheckMSISDNAndCNIC__FIND = "/CheckMSISDNAndCNIC/find";
			
			String CHECKLIMIT_RESULT = "/checkLimit/result";
			String CHECKLIMIT__FIND = "/checkLimit/find";
			
			String QUERYCNICBYMSISDN_RESULT = "/QueryCNICByMSISDN/result";
			String QUERYCNICBYMSISDN__FIND = "/QueryCNICByMSISDN/find";
			
			
			String QUERY_CUSTOMER_INFO_RESULT   = "/queryCustomerInfo/result";
			
			//for IBM
			String IBM_REQUEST_API = "/ibm/request";
			/**
			 * This segment ends in lower-case "v2", unlike the enum constant
			 * QueryIdentityInformationV2, so the path cannot be derived by lower-casing the first
			 * letter of the enum name.
			 */
			String QUERY_IDENTITY_INFORMATION_V2_RESULT = "/queryIdentityInformationv2/result";

		}
	}
}

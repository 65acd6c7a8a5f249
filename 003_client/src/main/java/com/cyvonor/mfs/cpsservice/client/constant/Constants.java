/*
 * Holds the constants the client shares: header names, date patterns, a storage path, REST path
 * segments and a request-type enum. Fields declared in an interface are implicitly public, static
 * and final, and nested interfaces are implicitly static, so callers read a value such as
 * Constants.Url.CPS.CHECK_BALANCE without creating any object. RequestType is the only part with
 * behaviour. It builds a lookup map once, during class initialisation, and then answers id-to-name
 * queries from that map.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

import java.util.HashMap;
import java.util.Map;

public interface Constants {

	String STC_CPS_IDENTITY = "stccps22";
	/**
	 * A fixed marker string. Compare against it with equals rather than ==, because strings built
	 * or read at run time are not guaranteed to be the same instance as this literal.
	 */
	String CPS_NO_DATA_IN_RESPONSE = "#NODATAINRESPONSE#";
	String ID = "localTime";

	interface Header {
		String X_REQUEST_ID = "X_REQUEST_ID";
		String X_GR_REQUEST_ID = "X_GR_REQUEST_ID";
		String X_API_KEY = "X_API_KEY";
		String X_AUTH_TOKEN = "X_AUTH_TOKEN";
		/**
		 * The value carries a trailing space, so prefix plus a token abc gives "Bearer abc".
		 * Removing the prefix by its length of 7 characters also removes that space.
		 */
		String X_AUTH_TOKEN_PREFIX = "Bearer ";
		String X_AUTHORIZATION = "X_AUTHORIZATION";
		String X_LOGIN_CONTACT_GUID = "X_LOGIN_CONTACT_GUID";
		String X_SILENT_LOGIN = "X_SILENT_LOGIN";
		/**
		 * These four are standard HTTP header names written with hyphens, unlike the custom names
		 * above, which use underscores; keep each spelling exactly as written.
		 */
		String CACHE_CONTROL = "Cache-Control";
		String PRAGMA = "Pragma";
		String IF_MODIFIED_SINCE = "If-Modified-Since";
		String CONTENT_DISPOSITION = "Content-Disposition";
		String APPLICATION_ID = "APPLICATION-ID";
	}

	interface DateFormats {
		/**
		 * The pattern letters follow SimpleDateFormat and DateTimeFormatter rules. MM is the month
		 * and mm the minutes, and HH is the 24-hour clock, so 3 pm is written as 15.
		 */
		String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
		String MM_DD_YYYY_HH_MM_SS = "MM/dd/yyyy HH:mm:ss";
	}

	interface Filt {
		/**
		 * The doubled backslash is a Java escape, so the run-time value holds a single backslash
		 * after the drive letter.
		 */
		String StoragePath = "d:\\eventfiles";
	}
	
	/**
	 * Each constant pairs a Long id with a display name. The ids 1, 2 and 3 are distinct and
	 * follow declaration order.
	 */
	public enum RequestType{
		NEW_REQUEST(1L,"New Request"),
		UPDATE_REQUEST(2L,"Update Request"),
		UPDATE_MERCHANT(3L,"Update Merchant");

		private Long id;
		private String name;
		
		/**
		 * A raw id-to-name map that the static block below fills. Enum constants are built before
		 * any other static initialiser runs, and the rest then run in textual order. This field
		 * must therefore come before the block, or the block would fill a map that a later
		 * assignment replaced. The constructor cannot fill the map either, because the field is
		 * still null while the constants are being constructed.
		 */
		private static Map map = new HashMap();
	
		RequestType(Long id, String name) {
			this.id = id;
			this.name = name;
		}
	
		static {
			for (RequestType requestType : RequestType.values()) {
				// Each key is a Long id and each value a name; for example 2L maps to "Update
				// Request". No two ids are equal, so no entry overwrites another.
				map.put(requestType.id, requestType.name);
			}
		}
	
		/**
		 * Looks the id up in the map using Long.equals, so getRequestType(3L) returns "Update
		 * Merchant". An unknown id or a null id returns null, because HashMap.get accepts a null
		 * key and finds no entry for it.
		 */
		public static String getRequestType(Long requestType) {
			return (String) map.get(requestType);
		}
	
		public Long getId() {
			return id;
		}
	}

	/**
	 * Each base path starts with a slash and has no trailing slash, and so does each segment
	 * below. Joining a base with a segment therefore gives a single separator; for example,
	 * CPS_API plus CPS.CHECK_BALANCE gives /api/v1/cpsmfs/checkBalance/async.
	 */
	interface Url {

		String FAULTS = "/api/v1/fault";
		String AUTH = "/api/v1/auth";
		String MERCHANTAPI = "/api/v1/merchant";
		String CPS_API = "/api/v1/cpsmfs";
		String DR_API = "/api/v1/dr";
		String TEST_API = "/api/v1/test";

		/**
		 * These segments are not tied to any one base path.
		 */
		interface Common {
			String ALL = "/all";
			String CREATE = "/create";
			String CLEAR_CACHE = "/clearcache";
		}

		interface MERCHANT {
			String CHECK = "/check";
			String ADD = "/add";
		}

		interface CACHE {
			String REFRESH = "/cache/refresh";
			String VIEW = "/cache/view";
		}

		interface TEST {
			String TEST = "/test";
		}

		interface DR {
			String OTC_VERIFY = "/otc/verify";
		}

		/**
		 * Most operations appear as a family of paths that share one stem and end in /async,
		 * /result and often /find. A few use /request in place of /async, and some stems have only
		 * a result path or only result and find.
		 */
		interface CPS {
			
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
			 * Each of the five target states has its own async path, but all five share the single
			 * result path below.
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
			
			/**
			 * The two trust levels each have their own async path but share one result path.
			 */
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
			String CUSTOMER_CHANGE_MSISDN__RESULT = "/changeCustomerMSISDN/result";
			
			String CPS_QUERY_IDENTITY_INFORMATION_COMM_FIND = "/CpsQueryIdentityInfoCommunicator/find";
			String CPS_QUERY_IDENTITY_INFORMATION_COMM_FIND_ID_TRANSACTION_ID_ORDER_TYPE = "/CpsQueryIdentityInfoCommunicator/findByIdTidOrderType";
			
			String CPS_ORG_COMMUNICATOR_FIND = "/cpsOrgCommunicator/find";
			
			String CPS_CUSTOMER_CHANGE_MSISDN_COMM_FIND = "/cpsCustomerChangeMsisdnCommunicator/find";
			
			String CREATECUSTOMERVIABIO = "/createCustomerViaBIO/async";
			String CREATECUSTOMERVIABIO_RESULT = "/createCustomerViaBIO/result";
			String CREATECUSTOMERVIABIO_FIND = "/createCustomerViaBIO/find";
			
			String CHECK_BALANCE = "/checkBalance/async";
			/**
			 * This path sits beside the async, result and find paths of the same stem, so
			 * checkBalance has four paths in all.
			 */
			String CHECK_BALANCE_REACTIVE ="/checkBalance/react";
			String CHECK_BALANCE_RESULT = "/checkBalance/result";
			String CHECK_BALANCE_FIND = "/checkBalance/find";
			
			String CHECK_IDENTITY_AND_CNIC = "/checkIdentityAndCnic/async";
			String CHECK_IDENTITY_AND_CNIC_RESULT = "/checkIdentityAndCnic/result";
			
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
			String REGISTERCUSTOMER_RESULT= "/registerCustomer/result";
			String REGISTERCUSTOMER_FIND = "/registerCustomer/find";
			
			String REFUND_INIT_TRANS = "/refundInitTrans/async";
			String REFUND_INIT_TRANS_RESULT = "/refundInitTrans/result";
			String REFUND_INIT_TRANS_FIND = "/refundInitTrans/find";
			
			String REFUND_CONFIRM = "/refundConfirm/async";
			String REFUND_CONFIRM_RESULT ="/refundConfirm/result";
			String REFUND_CONFIRM_FIND ="/refundConfirm/find";
			
			String QUERY_ORG_INFO_ASYNC = "/queryOrgInfo/async"; 
			String QUERY_ORG_INFO_RESULT = "/queryOrgInfo/result"; 
			String QUERY_ORG_INFO_FIND = "/queryOrgInfo/find"; 

			// addOrgStateTag
			String ADD_ORG_STATE_TAG_ASYNC = "/addOrgStateTag/async";
			String ADD_ORG_STATE_TAG_RESULT = "/addOrgStateTag/result";

			//  removeOrgStateTag
			String REMOVE_ORG_STATE_TAG_ASYNC = "/removeOrgStateTag/async";
			String REMOVE_ORG_STATE_TAG_RESULT = "/removeOrgStateTag/result";

			//  QueryOrgStateTag
			String QUERY_ORG_STATE_TAG_ASYNC = "/queryOrgStateTag/async";
			String QUERY_ORG_STATE_TAG_RESULT = "/queryOrgStateTag/result";

			/**
			 * None of the three state-tag families above has a find path of its own. This one uses
			 * the separate stem orgStateTag.
			 */
			String QUERY_ADD_REMOVE_ORG_STATE_INFO_FIND = "/orgStateTag/find";
			
			String RESET_MPIN = "/resetMpin/async"; 
			String RESET_MPIN_RESULT = "/resetMpin/result"; 
			String RESET_MPIN_FIND = "/resetMpin/find"; 

			String CUSTOMER_CHANGE_STATUS_LEGACY = "/changeStatusLegacy/async"; 
			String CUSTOMER_CHANGE_STATUS_RESULT_LEGACY = "/changeStatusLegacy/result"; 
			String CUSTOMER_CHANGE_STATUS_FIND_LEGACY = "/changeStatusLegacy/find"; 
			
			String INIT_CUSTOMER_DEPOSIT = "/initCustomerDeposit/async";
			String INIT_CUSTOMER_DEPOSIT_RESULT = "/initCustomerDeposit/result";
			String INIT_CUSTOMER_DEPOSIT_FIND = "/initCustomerDeposit/find";
			
			String CUSTOMER_DEPOSIT_CONFIRM = "/customerDepositConfirm/async";
			String CUSTOMER_DEPOSIT_CONFIRM_RESULT = "/customerDepositConfirm/result";
			String CUSTOMER_DEPOSIT_CONFIRM_FIND = "/customerDepositConfirm/find";
			
			/**
			 * These stems have only result and find paths in this interface, with no async or
			 * request path.
			 */
			String CHECKMSISDNANDCNIC_RESULT = "/CheckMSISDNAndCNIC/result";
			String CheckMSISDNAndCNIC__FIND = "/CheckMSISDNAndCNIC/find";
			
			String CHECKLIMIT_RESULT = "/checkLimit/result";
			String CHECKLIMIT__FIND = "/checkLimit/find";

			String QUERYCNICBYMSISDN_RESULT = "/QueryCNICByMSISDN/result";
			String QUERYCNICBYMSISDN__FIND = "/QueryCNICByMSISDN/find";
			
			/**
			 * This stem has only a result path.
			 */
			String QUERY_CUSTOMER_INFO_RESULT = "/queryCustomerInfo/result";
			

			/**
			 * The stems initTransMonyTrnsfrC2c and monyTrnsfrC2cConfirm are spelled as shown.
			 * Refer to them through these constants rather than retyping them.
			 */
			String INITTRANS_MONEYTRANSFER_C2C = "/initTransMonyTrnsfrC2c/async";
			String INITTRANS_MONEYTRANSFER_C2C_RESULT = "/initTransMonyTrnsfrC2c/result";
			
			String MONEYTRANSFER_C2C_CONFIRM_REQUEST = "/monyTrnsfrC2cConfirm/async";
			String MONEYTRANSFER_C2C_CONFIRM_RESULT = "/monyTrnsfrC2cConfirm/result";

			
			String QUERY_IDENTITY_INFORMATION_V2_RESULT = "/queryIdentityInformationv2/result"; 
			
			/**
			 * This stem, createCustomerViaBio, differs only in letter case from
			 * createCustomerViaBIO above. As a result, CREATE_CUSTOMER_VIA_BIO_RESULT and
			 * CREATECUSTOMERVIABIO_RESULT are different strings and give different paths wherever
			 * matching is case-sensitive.
			 */
			String CREATE_CUSTOMER_VIA_BIO_REQUEST = "/createCustomerViaBio/request";
			String CREATE_CUSTOMER_VIA_BIO_RESULT = "/createCustomerViaBio/result";

			String OTC_INIT_CNIC_REMITTANCE_VIA_API_REQUEST = "/otcInitCnicRemittanceviaAPI/request";
			/**
			 * The stem of this result path, otccpsInitCnicRemittanceviaAPI, is not the stem of the
			 * request path above. You cannot get one path from the other by swapping the last
			 * segment.
			 */
			String OTC_INIT_CNIC_REMITTANCE_VIA_API_RESULT = "/otccpsInitCnicRemittanceviaAPI/result";
			
			String OTC_COLLECT_REMITTANCE_VIA_BIO_REQUEST = "/otcCollectRemittanceViaBio/request";
			String OTC_COLLECT_REMITTANCE_VIA_BIO_RESULT = "/otcCollectRemittanceViaBio/result";
			
			String OTC_INITTRANS_OFTCREDITOTC_REQUEST = "/otcInitTransOFTCredit/request";
			String OTC_INITTRANS_OFTCREDITOTC_RESULT = "/otcInitTransOFTCredit/result";
			
			String INITTRANS_MERCHANTPAYMENTBYCUSTOMER_REQUEST = "/initTransMerchantPaymentByCustomer/request";
			String INITTRANS_MERCHANTPAYMENTBYCUSTOMER_RESULT = "/initTransMerchantPaymentByCustomer/result";
			
			String CONFIRM_TRANSACTION_REQUEST = "/confirmTransaction/request";
			String CONFIRM_TRANSACTION_RESULT = "/confirmTransaction/result";
			
			String OTC_CONFIRM = "/otcConfirm/request";
			String OTC_CONFIRM_RESULT = "/otcConfirm/result";
			
			String INIT_CUSTOMER_WITHDRAW = "/initCustomerWithdraw/async";
			String INIT_CUSTOMER_WITHDRAW_RESULT = "/initCustomerWithdraw/result";
			String INIT_CUSTOMER_WITHDRAW_FIND = "/initCustomerWithdraw/find";
			
			/**
			 * This single path has no result or find partner.
			 */
			String IBM_REQUEST_API = "/ibm/request";			
		}

	}

}

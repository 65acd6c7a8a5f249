/*
 * Gathers the fixed names of stored entries, as dotted key strings, for settings, message texts,
 * endpoints, credentials, timeouts, switches and placeholder tokens. They live in one interface
 * whose fields are implicitly public, static and final. The String fields are initialized with
 * literals, so they are compile-time constants that the compiler copies into every class that
 * reads them; a changed value reaches those callers only after they are recompiled. The Long
 * fields, built with new Long, are not constants and are set when the interface is initialized. A
 * nested enum carries six more keys behind a key() accessor.
 */
package com.cyvonor.mfs.constant;

/**
 * The interface declares no methods, so it cannot be instantiated. A class may read these fields
 * by qualified name or inherit them by implementing the interface. Renaming a field breaks callers
 * at compile time. Changing a value compiles cleanly but silently points every caller at a
 * different entry.
 */
public interface ConfigurationPropertiesKeys {
           
    /**
     * Application identifiers are boxed Long values 11, 13, 12, 15, 16, 17 and 18, and they are
     * not declared in numeric order, so read all seven before picking another. Each new Long call
     * creates a distinct object. Compare these with equals or by unboxing, not with == against a
     * Long obtained elsewhere, because new Long never returns the cached instances that
     * Long.valueOf shares for -128 to 127.
     */
    Long APPLICATON_ID_Enrollment_Core_Platform = new Long("11");
    Long APPLICATON_ID_Enrollment_API = new Long("13");
    Long APPLICATON_ID_Enrollment_Dot_Net_Client = new Long("12");
    Long APPLICATON_ID_Payment_Communicator = new Long("15");
    Long APPLICATON_ID_AFIS_Communicator = new Long("16");
    Long APPLICATON_ID_Job_Schedular = new Long("17");
    Long APPLICATON_ID_Enrollment_Content_Management = new Long("18");
    /**
     * DEFAULT_USER_ID and NO_VALUE both hold -1, but they are two separate Long objects.
     * DEFAULT_USER_ID.equals(NO_VALUE) is true, while DEFAULT_USER_ID == NO_VALUE is false. A
     * value of -1 on its own cannot tell a reader which of the two meanings was intended.
     */
    Long DEFAULT_USER_ID = new Long("-1");
    /**
     * Comparing this field with the int -1 using == unboxes it to -1L, so the test is true.
     * Comparing it with another Long object using == tests identity instead.
     */
    Long NO_VALUE = new Long("-1");
    /**
     * From here on the constants are String literals, so they are constant expressions. A switch
     * over a String may use them as case labels and annotation attributes may take them, which the
     * Long fields above cannot do.
     */
    String ERROR_DISPLAY_MULTIPLE = "error.display.multiple";
    String SITE_ID_REQUIRED = "site.id.required";
    String ALLOWED_ONLY_ONE_SESSION = "allowed.only.one.session";
    String SESSION_TIME_OUT = "session.timeout";
    String DEFAULT_CALENDER_FOR_SITE = "default.calender.for.site";
    String VERSION_CHECK = "version.check";
    
    /**
     * These two values are bare upper-case words rather than dotted keys, so they sit outside the
     * naming scheme of the entries around them. Anything matching them must compare the exact
     * letters.
     */
    String TABLE_NAME_SITE = "SITE";
    String TABLE_NAME_WORKSTATION = "WORKSTATION";
    String BISP_BAFL_ALREADY_PROCESS_TRANSACTION_ERROR = "bisp.bafl.already.processed.transaction.error";
    String VALIDATION_ALLOWED_COUNTER = "validation.allowed.counter";
    /**
     * The three default-id keys differ only in one middle word: 'card', 'account' or 'share.card'.
     * Their field names end in _KEY, but the values do not; trace usages by field name and stored
     * entries by value.
     */
    String DEFAULT_CARD_TYPE_ID_KEY = "default.card.type.id";
    String DEFAULT_ACCOUNT_TYPE_ID_KEY = "default.account.type.id";
    String DEFAULT_SHARE_CARD_TYPE_ID_KEY = "default.share.card.type.id";
    /**
     * This value itself ends in the word 'key', so the stored entry's name must include it.
     */
    String NOTIFICATION_COUNTER_KEY = "notification.counter.key";
    /**
     * The field name speaks of an update being required, while the value reads
     * 'card.data.required'. The next key reads 'card.data.updated.done', and the two differ only
     * in their middle words, so search for the full value when tracing where each entry is
     * defined.
     */
    String NOTIFICATION_CARD_UPDATE_REQUIRED_MSG = "notification.card.data.required.msg";
    String NOTIFICATION_CARD_UPDATE_SUCCESSFULLY_DONE_MSG = "notification.card.data.updated.done.msg";    
    
    /**
     * A user-name and password pair of keys; only the names of the entries are held here. The same
     * two-key shape recurs under many other prefixes below, and each pair is read independently.
     */
    String NADRA_USER_NAME = "nadra.username";
    String NADRA_PASSWORD = "nadra.password";
    
    /**
     * Every value in this trio uses the segment 'cps', whatever word the field names use. The
     * value is what must match the stored entry, so a search by the field's wording will not find
     * it.
     */
    String MFS_NADRA_DIRECT_USER_NAME = "mfs.cps.direct.username";
    String MFS_NADRA_DIRECT_PASSWORD = "mfs.cps.direct.password";    
    String MFS_NADRA_DIRECT_URL = "mfs.cps.direct.url";    
    
    String MOBILINK_USER_NAME = "mobilink.username";
    String MOBILINK_PASSWORD = "mobilink.password";
    /**
     * The value ends in 'cps.retries' rather than the field's wording. The key after it puts
     * 'no.of.minutes.after' in front of a similar tail, so the two entries differ only in that
     * leading part.
     */
    String NO_OF_ALLOWED_NADRA_RETRIES = "no.of.allowed.cps.retries";
    
    String NO_OF_MINUTES_AFTER_ALLOWED_NADRA_RETRIES = "no.of.minutes.after.allowed.cps.retries"; 
    
    /**
     * The value spells its fifth word 'trsaction', and a stored entry needs exactly that spelling
     * to be found by a string-equal lookup.
     */
    String NO_OF_MINUTES_AFTER_TRANSACTION_TO_EXPIRE_IN_STATUC_CALL = "no.of.minutes.after.trsaction.to.expire.in.status.call"; 
    String MAC_ADDRESS_FOR_NADRA = "mac.address.for.nadra";
    /**
     * The value reads 'default.cps.transaction.id', while the field name uses different wording
     * for its middle. The value alone identifies the entry.
     */
    String DEFAULT_NADRA_TRNASACTION_ID = "default.cps.transaction.id";
        
    //Client Messages
    String  CLIENT_MSG_INVALID_MSISDN_CNIC = "client.msg.invalid.msisdn.cnic";
    /**
     * Field names in this run all start with CLIENT_MSG_, but their values do not share one
     * prefix: some begin with 'client.msg', others with 'biometric', 'already', 'x.no.of' or
     * 'cnic'. Grouping by field prefix therefore does not group the entries by key prefix.
     */
    String  CLIENT_MSG_INVALID_CNIC = "client.msg.invalid.cnic";
    String  CLIENT_MSG_INVALID_CNIC_ISSUE_DATE = "client.msg.invalid.cnic.issuedate";
    String  CLIENT_MSG_Already_registered_request_Locked_Verification = "already.registered.request.locked.verification";
    String  CLIENT_MSG_Bio_Metric_scanned_image_is_missing = "biometric.scanned.image.is.missing";
    String  CLIENT_MSG_X_no_of_Invalid_verification_attempt_on_same_MSISDN_CNIC  = "x.no.of.invalid.verification.attempt.on.same.msisdn.cnic";
    String  CLIENT_MSG_Bio_Metric_NADRA_verification_FAILED_DUE_TO_LOW_QUALITY  = "biometric.cps.verification.failed.due.to.low.quality";
    String  CLIENT_MSG_Bio_Metric_Not_Verified_at_NADRA  = "biometric.not.verified.at.nadra";
    String CLIENT_MSG_Bio_Metric_Cnic_Expired_at_NADRA = "biometric.cnic.expired.at.nadra";     
    /**
     * A near twin with an 'otc.cps' prefix appears further down. The two values differ, so each
     * flow reads its own text, and changing one entry leaves the other as it was.
     */
    String  CLIENT_MSG_Bio_Metric_NADRA_REQUEST_RESPONSE_TIME_DIFF_TOO_LONG_MESSAGE  = "biometric.request.response.time.diff.too.long.message";
    String  CLIENT_MSG_Biometrics_Not_Available_at_NADRA = "biometric.not.available.at.nadra";
    String  CLIENT_MSG_Bio_Metric_Verified_at_NADRA  = "biometric.verified.at.nadra";
    /**
     * This value mixes dots with underscores in its middle
     * ('cnic_status_does_not_allow_transaction'). The stored entry must repeat that exact mix,
     * because an all-dotted spelling is a different string.
     */
    String  CLIENT_MSG_CNIC_Status_Does_Not_Allow_Transaction_at_NADRA  = "biometric.cnic_status_does_not_allow_transaction.at.nadra";
    String  CLIENT_MSG_CNIC_NOT_Verified_at_NADRA  = "cnic.not.verified.at.nadra";
    
    //Change of Ownership
    String CLIENT_MSG_CHANGE_OF_OWNERSHIP_Bio_Metric_Verified_at_NADRA  = "change.of.ownership.biometric.verified.at.nadra";
    
    // SIM Change
    String CLIENT_MSG_SIM_CHANGE_Bio_Metric_Verified_at_NADRA  = "sim.change.biometric.verified.at.nadra";
    
    //Customer Disown
    String CLIENT_MSG_CUSTOMER_DISOWN_Bio_Metric_Verified_at_NADRA  = "customer.disown.biometric.verified.at.nadra";
    
    String  CLIENT_MSG_Invalid_Login_Credentials = "biometric.invalid.login.credentials";
    /**
     * The counts 13 and 11 in these two keys are only words inside entry names. Nothing in this
     * interface checks the length of any input, so the text stored under them has to agree with
     * whatever check the caller makes.
     */
    String  CLIENT_MSG_CNIC_Must_be_13_digits_number_int = "biometric.cnic.must.be.13.digits.number.int";
    String  CLIENT_MSG_Cell_No_Must_be_11_digits_number = "biometric.cell.no.must.be.11.digit.number";
    String CLIENT_MSG_Invalid_Image_Type_Number = "biometric.Image.Type.Number";
    String CLIENT_MSG_Invalid_Category = "biometric.invalid.category";
    /**
     * The digits 1, 2, 6 and 7 here are part of the entry name only; no finger number is validated
     * in this interface.
     */
    String CLIENT_MSG_Valid_Finger_Numbers_are_1_2_6_or_7 = "biometric.valid.finger.numbers.are.1.2.6.7";
    String CLIENT_MSG_RETURN_Record_Does_Not_Contain_Fingerprints = "biometric.record.does.not.contain.fingerprints";
    /**
     * Both values are short ('new.sim.sale.is.not.allowed' and 'mnp.is.not.allowed'), while their
     * field names spell out the whole condition. The values alone identify the entries.
     */
    String CLIENT_MSG_RETURN_NEW_SIM_SALE_IS_NOT_ALLOWED_THROUGH_RETAILERS_AND_TEMPORARY_OUTLETS = "new.sim.sale.is.not.allowed";
    String CLIENT_MSG_RETURN_MNP_SALE_IS_NOT_ALLOWED_THROUGH_RETAILERS_AND_TEMPORARY_OUTLETS = "mnp.is.not.allowed";
    /**
     * Both values pass through the segment 'not.verified.at.cps.due.to' and then name the cause:
     * an invalid issuance date, or an exhausted limit for the CNIC.
     */
    String CLIENT_MSG_CNIC_invalid_issuance_date = "biometric.not.verified.at.cps.due.to.invalid.issuance.date";
    String CLIENT_MSG_VERIFICATION_LIMIT_EXHAUSTED_FOR_CNIC = "biometric.not.verified.at.cps.due.to.verification.limit.exhausted.for.cnic";
    
    
    String  CLIENT_MSG_Invalid_Sale_Outlet = "biometric.invalid.sale.outlet";
    String  CLIENT_MSG_Invalid_Sale_Type = "biometric.invalid.sale.type";
    String  CLIENT_MSG_Invalid_Request_ID = "biometric.invalid.request.id";
    String  CLIENT_MSG_Unable_to_Process_Request = "biometric.unable.to.process.request";    
    String CLIENT_MSG_finger_invalid_retry_count = "biometric.finger.invalid.retry.count";
    
    /**
     * This value carries the 'client.msg' prefix. A shorter key ending in the same two words, with
     * no prefix at all, is declared further down for a different field.
     */
    String  CLIENT_MSG_invalid_data =  "client.msg.invalid.data";
    
    //New sale repeat CNIC within 30 minutes
    String  CLIENT_MSG_NEW_SALE_Request_received_with_in_30_minutes_again =  "cnic.request.received.within.30.minutes.again";

    /**
     * The two values differ in their leading segment, 'mfs.reg' versus 'f.v'. The field names
     * expand neither, and only the values matter for lookup.
     */
    String CLIENT_MSG_MFS_REG_Bio_Metric_Verified_at_NADRA  = "mfs.reg.biometric.verified.at.nadra";
    String CLIENT_MSG_F_V_Bio_Metric_Verified_at_NADRA  = "f.v.biometric.verified.at.nadra";

    //Nadra Time out
    String NADRA_NEW_SALE_REQUEST_TIME_OUT_MINUTES = "nadra.new.sale.request.time.out.minutes";

    /**
     * Each failure of a remote call gets its own key: a disconnection, or a reply holding no data.
     * There is one such pair for each of two parties, plus a no-data variant under 'otc.g2p'.
     * Similar endings recur later under other prefixes, each as a separate entry.
     */
    String MSG_DUE_TO_MOBILINK_DISCONNECTION = "msg.due.to.mobilink.disconnection";
    String MSG_DUE_TO_MOBILINK_NO_DATA_RESPONSE = "msg.due.to.mobilink.no.data.in.response";
    String MSG_DUE_TO_NADRA_DISCONNECTION = "msg.due.to.cps.disconnection";
    String MSG_DUE_TO_NADRA_NO_DATA_RESPONSE = "msg.due.to.cps.no.data.in.response";
    String MSG_OTC_G2P_DUE_TO_MOBILINK_NO_DATA_RESPONSE = "msg.otc.g2p.due.to.mobilink.no.data.in.response";
    
    
    /**
     * Every key in this run shares one long prefix ending in 'afis.return' and differs only in
     * what follows, which is why the field names repeat that prefix too. The separator right after
     * 'return' is usually a dot, but two keys below use an underscore, so copy a value rather than
     * rebuild it from the pattern.
     */
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_MATCHED = "nadra.response.to.operator.status.mapping.on.afis.return.matched";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_NOT_MATCHED = "nadra.response.to.operator.status.mapping.on.afis.return.not.matched";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_INVALID_VERIFICATION_REF_NUM = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.verification.ref.num";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_INVALID_SERVICE_PROVIDER_TRANSACTION_ID = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.service.provider.transaction.id";
    /**
     * The value ends in 'fp.exausted.for.finger', whereas the next key uses 'exhausted'. An entry
     * stored under the other spelling would not match this one.
     */
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_FP_EXAUSTED_FOR_FINGER = "nadra.response.to.operator.status.mapping.on.afis.return.fp.exausted.for.finger";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_LIMIT_EXHAUSTED_FOR_CNIC = "nadra.response.to.operator.status.mapping.on.afis.return.limit.exhausted.for.cnic";
    /**
     * The value ends in 'templatec', one letter more than the field name's last word. The stored
     * entry has to carry that exact ending.
     */
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_INVALID_FP_TEMPLATE = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.fp.templatec";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_INVALID_FINGER_INDEX = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.finger.index";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_IF_BVS_OF_ALL_FINGERS_FAILED = "nadra.response.to.operator.status.mapping.on.afis.return.if.bvs.of.all.fingers.failed";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_INVALID_CONTACT_NUM = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.contact.num";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_TRANSACTION_ID_ALREADY_EXISTS = "nadra.response.to.operator.status.mapping.on.afis.return.transaction.id.already.exists";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_INVALID_SECONDARY_CNIC = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.secondary.cnic";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_INVALID_REMITTANCE_TYPE_VALUE = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.remittance.type.value";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_INVALID_REMITTANCE_AMOUNT = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.remittance.amount";
    /**
     * This key and the next join 'return' to their tail with an underscore instead of a dot. The
     * OTC variant of the second one, further down, keeps the same underscore.
     */
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_BIOMETRICS_NOT_AVAILABLE = "nadra.response.to.operator.status.mapping.on.afis.return_biometric.not.available";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_INVALID_CNIC = "nadra.response.to.operator.status.mapping.on.afis.return_invalid.cnic";
    /**
     * The value's tail reads 'doesnot.allowed.transaction', while the field name spells the
     * condition differently. Only the value decides which entry is read.
     */
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_CNIC_STATUS_DOES_NOT_ALLLOW_TRANSACTION = "nadra.response.to.operator.status.mapping.on.afis.return.cnic.status.doesnot.allowed.transaction";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_DISCONNECTION = "nadra.response.to.operator.status.mapping.on.afis.return.disconnection";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_NO_DATA_RESPONSE = "nadra.response.to.operator.status.mapping.on.afis.return.no.data.in.response";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_NEW_SALE_TIME_OUT =  "nadra.response.to.operator.status.mapping.on.afis.return.new.sale.timeout";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_CNIC_EXPIRED =  "nadra.response.to.operator.status.mapping.on.afis.return.cnic.expired";
    /**
     * From here the endings repeat those of the client message keys above: login credentials,
     * 13-digit CNIC, 11-digit number, image type, category, finger numbers, missing fingerprints,
     * sale outlet, sale type, request id and unable to process. Each pair is two distinct entries,
     * so rewording one does not reach its twin.
     */
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_Invalid_Login_Credentials = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.login.credentials";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_CNIC_Must_be_13_digits_number_int = "nadra.response.to.operator.status.mapping.on.afis.return.cnic.must.be.13.digits.number.int";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_Cell_No_Must_be_11_digits_number = "nadra.response.to.operator.status.mapping.on.afis.return.cell.no.must.be.11.digit.number";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_Invalid_Image_Type_Number = "nadra.response.to.operator.status.mapping.on.afis.return.Image.Type.Number";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_Invalid_Category = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.category";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_Valid_Finger_Numbers_are_1_2_6_or_7 = "nadra.response.to.operator.status.mapping.on.afis.return.valid.finger.numbers.are.1.2.6.7";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_Record_Does_Not_Contain_Fingerprints = "nadra.response.to.operator.status.mapping.on.afis.return.record.does.not.contain.fingerprints";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_Invalid_Sale_Outlet = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.sale.outlet";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_Invalid_Sale_Type = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.sale.type";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_Invalid_Request_ID = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.request.id";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_Unable_to_Process_Request = "nadra.response.to.operator.status.mapping.on.afis.return.unable.to.process.request";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_NEW_SIM_SALE_IS_NOT_ALLOWED_THROUGH_RETAILERS_AND_TEMPORARY_OUTLETS = "nadra.response.to.operator.status.mapping.on.afis.return.new.sim.sale.is.not.allowed";
    /**
     * The field name says MNP_IS_NOT_ALLOWED, yet the value ends in 'mnp.sale.is.not.allowed'.
     * That differs from the client message key 'mnp.is.not.allowed' by one word.
     */
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_MNP_IS_NOT_ALLOWED_THROUGH_RETAILERS_AND_TEMPORARY_OUTLETS = "nadra.response.to.operator.status.mapping.on.afis.return.mnp.sale.is.not.allowed";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_INVALID_ISSUANCE_DATE = "nadra.response.to.operator.status.mapping.on.afis.return.invalid.issuance.date";
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_VERIFICATION_LIMIT_EXHAUSTED_FOR_CNIC = "nadra.response.to.operator.status.mapping.on.afis.return.verification.limit.exhausted.for.cnic";
    
    //Placeholders
    String TOKEN_MSISDN = "<%MSISDN%>";
    /**
     * Every token wraps its name in '<%' and '%>'. Substitution with String.replace is exact and
     * case-sensitive; for example, replacing TOKEN_AMOUNT with 500 in 'Paid <%AMOUNT%>' gives
     * 'Paid 500', while '<%amount%>' would be left untouched.
     */
    String TOKEN_AMOUNT = "<%AMOUNT%>";
    String TOKEN_NADRA_NEW_SALE_TIME_OUT = "<%NADRA_NEW_SALE_TIME_OUT%>";
    /**
     * This token's inner word is lower case, unlike every other token in this group, so message
     * texts must write it exactly as '<%finger%>' for it to be replaced.
     */
    String TOKEN_FINGER = "<%finger%>";
    String TOKEN_CNIC = "<%CNIC%>";
    String TOKEN_ISSUE_DATE = "<%ISSUE_DATE%>";
    String TOKEN_NADRA_TRANSACTION_ID = "<%NADRA_TRANSACTION_ID%>";
    String TOKEN_NO_OF_DAYS_AFTER_RETRIES = "<%NO_OF_DAYS_AFTER_RETRIES%>";
    String TOKEN_TRANSACTION_TYPE = "<%TRANSACTION_TYPE%>";
    
    //Date format sent to operator
    String OPERATOR_DATE_FORMAT = "operator.date.format";
        
    /**
     * Two login pairs share their prefix and differ by the 'cnic.data' segment. A third pair, with
     * 'verify.cnic.data', is declared further down, and all three are separate entries even though
     * their field names look alike.
     */
    String STC_MOBILINK_USER_NAME = "stc.mobilink.username";
    String STC_MOBILINK_PASSWORD = "stc.mobilink.password";
    String STC_MOBILINK_CNIC_DATA_USER_NAME = "stc.mobilink.cnic.data.username";
    String STC_MOBILINK_CNIC_DATA_PASSWORD = "stc.mobilink.cnic.data.password";
    String OPERATOR_RESPONSE_MSG_ALREADY_SOLD_MSISDN = "operator.response.msg.already.sold.msisdn";
    /**
     * These keys name the parts of one outgoing mail: server id, from address, sender name, cc,
     * bcc, subject and body. The same shape repeats for system-down mail with a To entry and a
     * send switch added, and in shorter forms for OTP and merchant mails.
     */
    String DEFAULT_EMAIL_SERVER_ID = "default.email.server.id";
    String FROM_EMAIL_FOR_FORGOT_PASSWORD = "from.email.for.forgot.password";
    String FROM_SENDER_NAME_FOR_FORGOT_PASSWORD = "from.sender.name.for.forgot.password";
    String CC_EMAIL_FOR_FORGOT_PASSWORD = "cc.email.for.forgot.password";
    String BCC_EMAIL_FOR_FORGOT_PASSWORD = "bcc.email.for.forgot.password";
    String SUBJECT_EMAIL_FOR_FORGOT_PASSWORD = "subject.email.for.forgot.password";
    String TEXT_EMAIL_FOR_FORGOT_PASSWORD = "text.email.for.forgot.password";
    String FORGOT_PASSWORD_SUCCESS_MSG ="forgot.password.success.msg";
    String CHANGE_PASSWORD_SUCCESS_MSG ="change.password.success.msg";    
    String CHANGE_PASSWORD_ON_START ="change.password.on.start";
    /**
     * Three keys cover repeated failed logins: an allowance, a timeout and a count. The timeout's
     * value adds 'session', and both values spell 'attempts' in full, so neither value matches its
     * field name word for word.
     */
    String ALLOWED_MULTIPLE_INVALID_LOGIN_ATTEMPS = "allowed.multiple.invalid.login.attempts";
    String INVALID_LOGIN_ATTEMPS_TIME_OUT = "invalid.login.attempts.session.timeout";
    String MULTIPLE_INVALID_LOGIN_COUNT = "multiple.invalid.login.count";
    
    String INSTALLER_VERSION = "installer.version";
    String INSTALLER_URL = "installer.url";
    /**
     * The field name puts INTERNAL last, while the value puts 'internal' first, and the prefix key
     * just appends '.prefix'. Keys with a '.350' suffix further down are separate entries, so the
     * plain and suffixed installer entries can coexist.
     */
    String INSTALLER_URL_INTERNAL = "internal.installer.url";
    String INSTALLER_URL_INTERNAL_PREFIX = "internal.installer.url.prefix";
    
    /**
     * A switch and a day count for password expiry. The day unit is stated in the key, unlike many
     * timeouts in this interface.
     */
    String CHECK_PASSWORD_EXPIRY = "check.password.expiry";
    String PASSWORD_EXPIRY_DAYS = "password.expiry.days";
    String NADRA_MSISDN_MASK = "nadra.msisdn.mask";
    String CLIENT_MSG_INVALID_MSISDN_LIST = "client.msg.invalid.msisdn.list";
    
    /**
     * This URL, user name and password trio is one of three SMS gateway sets. The other two sit
     * under 'merchant.registration' and 'otp', so each SMS flow reads whichever set its code
     * names, not a shared one.
     */
    String SMS_GATEWAY_URL = "sms.gateway.url";
    String SMS_GATEWAY_USER_NAME = "sms.gateway.username";
    String SMS_GATEWAY_PASSWORD = "sms.gateway.password";
    /**
     * The send switch, message text, from number and smsc keys here recur under other prefixes:
     * system down, cash-out, agent on-board, merchant registration and OTP. A new SMS flow needs
     * its own set or must reuse one of these explicitly.
     */
    String FORGOT_PASSWORD_SEND_SMS ="forgot.password.send.sms";
    String FORGOT_PASSWORD_SMS_MSG ="forgot.password.sms.msg";        
    String FORGOT_PASSWORD_SMS_MSG_FROM_NUMBER ="forgot.password.sms.msg.from.number";
    String FORGOT_PASSWORD_SMS_MSG_SMSC ="forgot.password.sms.msg.smsc";
    
    /**
     * Endpoint keys for separate calls: verification, pre-sale, save-bio, disown and
     * reverification. Where a matching timeout exists, it is a separate key further down ending in
     * '.time.out'.
     */
    String NADRA_URL = "nadra.url";
    String PRESALE_URL = "presale.url";
    String SAVEBIO_URL = "savebio.url";
    String DISOWN_URL = "disown.url";
    String REVERIFICATION_URL = "reverification.url";
    /**
     * A second interval key, under 'user.setting', is declared further down. The two are separate
     * entries, and changing one does not move the other.
     */
    String HEALTH_CHECK_INTERVAL = "health.check.interval";
    
    /**
     * An endpoint and login pair for one party. The same URL, user name and password trio recurs
     * under other prefixes throughout, and each is read independently.
     */
    String TELENOR_URL = "telenor.url";
    String TELENOR_USER_NAME = "telenor.username";
    String TELENOR_PASSWORD = "telenor.password";
    /**
     * The app-authorization message has a general key and a 'g2p' variant just below. They are
     * separate entries, and no fallback between them is defined here.
     */
    String NOT_AUTHORIZED_APP_MSG = "not.authorized.app.msg";
    
    String G2P_NOT_AUTHORIZED_APP_MSG = "g2p.not.authorized.app.msg";
    
    String STC_MOBILINK_VERIFY_CNIC_DATA_USER_NAME = "stc.mobilink.verify.cnic.data.username";
    String STC_MOBILINK_VERIFY_CNIC_DATA_PASSWORD = "stc.mobilink.verify.cnic.data.password";
    
    /**
     * Login, pre-registration and registration endpoints sit under the 'mfs' prefix. They are
     * followed by a verification trio whose values use 'mfs.cps', although the field names use a
     * different word for that segment.
     */
    String MFS_LOGIN_URL = "mfs.login.url";
    String MFS_PRE_REGISTRATION_URL = "mfs.pre.registration.url";
    String MFS_REGISTRATION_URL = "mfs.registration.url";
    String MFS_NADRA_URL = "mfs.cps.url";
    String MFS_NADRA_USER_NAME = "mfs.cps.username";
    String MFS_NADRA_PASSWORD = "mfs.cps.password";
    String MFS_MAC_ADDRESS_FOR_NADRA = "mfs.mac.address.for.nadra";
    /**
     * Failure messages for remote calls share the suffixes 'due.to.disconnection',
     * 'due.to.no.data.in.response', 'due.to.exception.in.response',
     * 'due.to.unexpected.data.in.response' and 'due.to.no.connectivity.defined', with one key per
     * party. A third party has only a disconnection key, and result time-out and login-failed keys
     * exist for the second party only.
     */
    String MFS_MSG_NADRA_DUE_TO_DISCONNECTION = "msg.cps.due.to.disconnection";
    String MFS_MSG_KMBL_DUE_TO_DISCONNECTION = "msg.kmbl.due.to.disconnection";
    String MFS_MSG_NADRA_DUE_TO_NO_DATA_RESPONSE = "msg.cps.due.to.no.data.in.response";
    String MFS_MSG_NADRA_DUE_TO_EXCEPION = "msg.cps.due.to.exception.in.response";
    String MFS_MSG_NADRA_DUE_TO_UNEXPECTED_DATA = "msg.cps.due.to.unexpected.data.in.response";
    String MFS_MSG_NADRA_DUE_TO_NO_CONNECTIVITY_DEFINED = "msg.cps.due.to.no.connectivity.defined";
    String MFS_MSG_MOBILINK_DUE_TO_DISCONNECTION = "msg.mobilink.due.to.disconnection";
    String MFS_MSG_MOBILINK_DUE_TO_NO_DATA_RESPONSE = "msg.mobilink.due.to.no.data.in.response";
    
    String MFS_MSG_MOBILINK_DUE_TO_EXCEPION = "msg.mobilink.due.to.exception.in.response";
    String MFS_MSG_MOBILINK_DUE_TO_UNEXPECTED_DATA = "msg.mobilink.due.to.unexpected.data.in.response";
    String MFS_MSG_MOBILINK_DUE_TO_NO_CONNECTIVITY_DEFINED = "msg.mobilink.due.to.no.connectivity.defined";
    String MFS_MSG_MOBILINK_DUE_TO_RESULT_WAIT_TIMEOUT = "msg.mobilink.due.to.result.time.out";
    String MFS_MSG_MOBILINK_DUE_TO_RESULT_LOGIN_FAILED = "msg.mobilink.due.to.result.login.failed";    

    /**
     * The value spells 'coniditions', as do the eight agent parts below and another terms key
     * further down. Stored entries need that spelling to be found.
     */
    String MFS_TERMS_AND_CONDITIONS = "mfs.reg.terms.and.coniditions";    
    
    /**
     * Eight numbered keys, part1 to part8. Nothing here builds these names from a number, so a
     * ninth part needs its own constant, and a reader must ask for each part by name.
     */
    String MFS_AGENT_TERMS_AND_CONDITION_PART1 = "mfs.agent.terms.and.coniditions.part1";
    String MFS_AGENT_TERMS_AND_CONDITION_PART2 = "mfs.agent.terms.and.coniditions.part2";
    String MFS_AGENT_TERMS_AND_CONDITION_PART3 = "mfs.agent.terms.and.coniditions.part3";
    String MFS_AGENT_TERMS_AND_CONDITION_PART4 = "mfs.agent.terms.and.coniditions.part4";
    String MFS_AGENT_TERMS_AND_CONDITION_PART5 = "mfs.agent.terms.and.coniditions.part5";
    String MFS_AGENT_TERMS_AND_CONDITION_PART6 = "mfs.agent.terms.and.coniditions.part6";
    String MFS_AGENT_TERMS_AND_CONDITION_PART7 = "mfs.agent.terms.and.coniditions.part7";
    String MFS_AGENT_TERMS_AND_CONDITION_PART8 = "mfs.agent.terms.and.coniditions.part8";
    
    /**
     * Four keys for a CNIC verification call under 'mfs.cps.cnic.verify': the URL, a login pair
     * and a short-name entry. They are read independently of the other 'mfs.cps' login above.
     */
    String MFS_NADRA_CNIC_VERIFY_URL = "mfs.cps.cnic.verify.url";
    String MFS_NADRA_CNIC_VERIFY_USER_NAME = "mfs.cps.cnic.verify.username";
    String MFS_NADRA_CNIC_VERIFY_PASSWORD = "mfs.cps.cnic.verify.password";
    String MFS_NADRA_CNIC_VERIFY_SHORT_NAME = "mfs.cps.cnic.verify.short.name";
    /**
     * Two message keys made only of their words, with no prefix; they share no segment with the
     * client message keys above.
     */
    String CLIENT_MSG_INVALID_FLOOD_VICTIM = "invalid.flood.victim";
    String CLIENT_MSG_FLOOD_VICTIM_ALREADY_PAID = "flood.victim.already.paid";
    
    
    /**
     * Two login trios for one party, one under 'cps' and one under 'payment', followed by an
     * agent-name prefix entry.
     */
    String BOP_NADRA_URL = "bop.cps.url";
    String BOP_NADRA_USER_NAME = "bop.cps.username";
    String BOP_NADRA_PASSWORD = "bop.cps.password";    
    String BOP_PAYMENT_URL = "bop.payment.url";
    String BOP_PAYMENT_USER_NAME = "bop.payment.username";
    String BOP_PAYMENT_PASSWORD = "bop.payment.password";
    String BOP_PAYMENT_AGENT_NAME_PREFIX = "bop.payment.agent.name.prefix";        
    /**
     * Outcome messages each get their own entry: disconnection, empty reply, unsuccessful,
     * successful, bad credentials and duplication. The values stay lower case even where the field
     * names mix case.
     */
    String MSG_DUE_TO_BOP_DISCONNECTION = "msg.due.to.bop.disconnection";
    String MSG_DUE_TO_BOP_NO_DATA_IN_RESPONSE = "msg.due.to.bop.no.data.in.response";    
    String MSG_DUE_TO_BOP_Unsuccessful = "msg.due.to.bop.unsuccessful";
    String MSG_DUE_TO_BOP_Successful = "msg.due.to.bop.successful";
    String MSG_DUE_TO_BOP_Invalid_Username_Password = "msg.due.to.bop.invalid.username.password";
    String MSG_DUE_TO_BOP_duplication = "msg.due.to.bop.duplication";
    /**
     * The values in this run have no prefix, only two to seven plain words, so they sit close to
     * other keys. For example, 'invalid.data' differs from the 'client.msg.invalid.data' key above
     * only by that prefix, and 'invalid.issuance.date' matches the tail of a longer status-mapping
     * key.
     */
    String CLIENT_MSG_Bio_Metric_Invalid_Data = "invalid.data";
    String CLIENT_MSG_Bio_Metric_Other_Errors = "other.errors";
    String CLIENT_MSG_Bio_Metric_Invalid_user_name_password = "invalid.user.name.password";
    String CLIENT_MSG_Bio_Metric_User_not_authorized_to_access_this_functionality = "user.not.authorized.to.access.this.functionality";
    String CLIENT_MSG_Bio_Metric_Invalid_citizen_number = "invalid.citizen.number";
    String CLIENT_MSG_Bio_Metric_Invalid_finger_template = "invalid.finger.template";
    String CLIENT_MSG_Bio_Metric_Invalid_finger_index = "invalid.finger.index";
    String CLIENT_MSG_Bio_Metric_Invalid_Issuance_date = "invalid.issuance.date";
    String CLIENT_MSG_Bio_Metric_Not_a_beneficiary = "not.a.beneficiary";
    String CLIENT_MSG_Bio_Metric_beneficiary_already_verified = "beneficiary.already.verified";
    
    String BOP_PAYMENT_DATE_FORMAT = "bop.payment.date.format";
    String BOP_PAYMENT_CALL_BOP = "bop.payment.call.bop";
    
    // Reverification
    String CLIENT_MSG_Bio_Metric_Not_FOUND_IN_CITIZEN_DATABASE = "fingerprint.not.found.in.citizen.database";
    /**
     * Two 'ask.for' switches surround a reverification SMS service trio. The trio's password field
     * name includes URL, but its value ends in 'web.service.password'.
     */
    String ASK_FOR_MFS_ACCOUNT = "ask.for.mfs.account";    
    String REVERIFICATION_SMS_WEB_SERVICE_URL = "reverification.sms.web.service.url";
    String REVERIFICATION_SMS_WEB_SERVICE_URL_USERNAME = "reverification.sms.web.service.username";
    String REVERIFICATION_SMS_WEB_SERVICE_URL_PASSWORD = "reverification.sms.web.service.password";
    String ASK_FOR_REVERIFICATION = "ask.for.reverification";
    
    /**
     * Generic message keys with short values, such as 'zero.count' and 'null.msg'. The four
     * 'doesnot.exists' keys differ only in what comes before 'doesnot'.
     */
    String ZERO_COUNT_MESSAGE = "zero.count";
    String NULL_MESSAGE = "null.msg";
    String PROVIDED_CNIC_DOESNOT_EXIST_MESSAGE = "cnic.doesnot.exists.msg";
    String PREPAID_ASSET_DOESNOT_EXIST_MESSAGE = "prepaid.asset.doesnot.exists.msg";
    String POSTPAID_DOESNOT_EXIST_MESSAGE = "postpaid.doesnot.exists.msg";
    String ASSET_DOESNOT_EXIST_MESSAGE = "asset.doesnot.exists.msg";
    
    /**
     * A restriction switch, a count and a duration for PIN generation. The duration key states no
     * unit, so the unit is whatever the code reading it applies.
     */
    String PIN_GENERATION_RESTRICTION = "pin.generation.restriction";
    String PIN_GENERATION_COUNT = "pin.generation.count";
    String PIN_GENERATION_RESTRICTION_DURATION = "pin.generation.restriction.duration";
    
    String CLIENT_MSG_INVALID_SIM_NO_CHANGE_OF_OWNERSHIP = "client.msg.invalid.simno.change.of.ownership";
    String CLIENT_MSG_INVALID_PIN_CHANGE_OF_OWNERSHIP = "client.msg.invalid.pin.change.of.ownership";
    
    String PIN_GENERATION_SUCCESS_MSG = "pin.generation.success.msg";
    
    /**
     * These four values keep camel-case segments ('NewSales', 'TakeOver', 'ChangeSIM'). Under a
     * case-sensitive store, an entry written in lower case would be a different key.
     */
    String RESTRICT_POS_NEW_SALE = "restrict.pos.NewSales";
    String RESTRICT_TAKEOVER = "restrict.TakeOver";
    String RESTRICT_POS_CHANGE_OF_SIM = "restrict.pos.ChangeSIM";
    String RESTRICT_TAKEOVER_VERSION = "restrict.TakeOver.version";
    
    String CLIENT_MSG_CHANGE_OF_OWNERSHIP_SAVEBIO_FAIL = "client.msg.change.of.ownership.savebio.fail";
    
    /**
     * A switch and its message: the switch is 'apply.user.restriction' and the text is
     * 'not.authorized.error'. The disown-all pair that follows builds its message key from the
     * switch key plus '.msg'.
     */
    String APPLY_USER_RESTRICTION = "apply.user.restriction";
    String CLIENT_MSG_NOT_AUTHORIZED = "not.authorized.error";
    
    String APPLY_DISOWN_ALL_RESTRICTION = "disown.all.restriction";
    String CLIENT_MSG_DISOWN_ALL_RESTRICTION = "disown.all.restriction.msg";

    String CLIENT_MSG_OLDER_VERSION = "older.version";
    
    String CLIENT_MSG_CNIC_ALREADY_VERIFIFED = "cnic.already.verified";
    
    String DISOWN_SAVE_BIO_URL = "disown.savebio.url";    
    String DISOWN_SAVE_BIO_USERNAME = "disown.savebio.username";    
    String DISOWN_SAVE_BIO_PASSWORD = "disown.savebio.password";
    
    /**
     * Three timeout keys whose values give no unit; the number stored under each means whatever
     * unit the reading code applies.
     */
    String NADRA_TIME_OUT = "nadra.time.out";
    String PRESALE_TIME_OUT = "presale.time.out";
    String SAVEBIO_TIME_OUT = "savebio.time.out";
    
    /**
     * Two separate switches. The second adds 'block' to the first's wording and is not derived
     * from it, so each must be set on its own.
     */
    String APPLY_CNIC_LIST_RESTRICTION = "apply.cnic.list.restriction";
    
    String APPLY_CNIC_BLOCK_LIST_RESTRICTION = "apply.cnic.block.list.restriction";    
    
    /**
     * The field names begin DEAFULT while their values begin 'default'. Searching the stored
     * entries for the field's spelling will find nothing.
     */
    String DEAFULT_STC_SERVER_PLATFORM_ID = "default.stc.server.platform.id";
    String DEAFULT_AKSA_SERVER_PLATFORM_ID = "default.aksa.server.platform.id";
    
    String APPLY_CNIC_PROFILE_SPLIT = "apply.cnic.profile.split";
    
    /**
     * A session-based login group under 'mfs.cps.session.based' holds a URL, a login pair and a
     * franchise id. An expiry time and a fingerprint retry count sit under 'mfs.cps', and the
     * 'otc.cps' group further down mirrors this layout.
     */
    String MFS_SESSION_BASED_NADRA_USER_NAME = "mfs.cps.session.based.username";
    String MFS_SESSION_BASED_NADRA_PASSWORD = "mfs.cps.session.based.password";    
    String MFS_SESSION_BASED_NADRA_URL = "mfs.cps.session.based.url";
    String MFS_NADRA_SESSION_EXPIRY_TIME = "mfs.cps.session.expiry.time";
    String MFS_NADRA_FINGERPRINT_RETRY_COUNT = "mfs.cps.fingerprint.retry.count";    
    /**
     * The value spells 'ingerprint' without its first letter, so the stored entry must be written
     * that way to be found.
     */
    String MFS_MSG_FINGERPRINT_RETRY_COUNT_EXCEEDED = "msg.cps.ingerprint.retry.exceeded";    
    String MFS_SESSION_BASED_NADRA_FRANCHISE_ID = "mfs.cps.session.based.franchise.id";  
    
    /**
     * Endpoint keys for the confirmation, verification, end and result calls, with one login pair.
     * Result URLs for other flows appear in later groups, each as its own entry.
     */
    String OTC_CONFIRMATION_URL = "otc.confirmation.url";
    String OTC_VERIFICATION_URL = "otc.verification.url";
    String OTC_END_URL = "otc.end.url";
    String OTC_RESULT_URL = "otc.result.url";
    String OTC_CASHINCASHOUT_RESULT_URL = "otc.cashincashout.result.url";
    String OTC_USERNAME = "otc.username";
    String OTC_PASSWORD = "otc.password";
    String OTC_BANK_RESULT_URL = "otc.bank.result.url";
    /**
     * Two credential sets, one for cash-out and one for MSISDN-by-CNIC queries. The cash-out set
     * adds third-party id and password keys, while the query set has only an identifier and a
     * security credential.
     */
    String CPS_CASHOUT_THIRDPARTYID = "cps.cashout.thirdpartyid";
    String CPS_CASHOUT_PASSWORD = "cps.cashout.password";
    String CPS_CASHOUT_IDENTIFIER = "cps.cashout.identifier";
    String CPS_CASHOUT_SECURITYCREDENTIAL = "cps.cashout.securitycredential";
    String CPS_QUERYMSISDN_BYCNIC_IDENTIFIER = "cps.querymsisdn.bycnic.identifier";
    String CPS_QUERYMSISDN_BYCNIC_SECURITYCREDENTIAL = "cps.querymsisdn.bycnic.securitycredential";

    
    String BANK_CPS_THIRDPARTYID = "bank.cps.thirdpartyid";  
    String BANK_CPS_THIRDPARTY_PASSWORD = "bank.cps.thirdparty.password";  
    String BANK_CPS_INITIATOR_IDENTIFIER = "bank.cps.initiator.identifier";
    /**
     * The value reads 'initiator.security.credential', which is spelled differently from the field
     * name. Trace the stored entry by the value.
     */
    String BANK_CPS_INITIATOR_SCURITY_CREDENTAIL = "bank.cps.initiator.security.credential";
    String BANK_CPS_TRANSACTION_COMM_ID = "bank.cps.transaction.comm.id";
    String BANK_CPS_TRANSACTION_CHANNEL_CODE =  "bank.cps.transaction.channel.code";
    
    String OTC_SESSION_BASED_NADRA_URL = "otc.cps.session.based.url";
    String OTC_SESSION_BASED_NADRA_FRANCHISE_ID = "otc.cps.session.based.franchise.id";
    String OTC_SESSION_BASED_NADRA_USER_NAME = "otc.cps.session.based.username"; 
    String OTC_SESSION_BASED_NADRA_PASSWORD = "otc.cps.session.based.password";  
    /**
     * This value begins with 'o.', while every other key in its group begins with 'otc.'. The
     * stored entry must use that 'o.' form.
     */
    String OTC_NADRA_FINGERPRINT_RETRY_COUNT = "o.cps.fingerprint.retry.count";
    String OTC_NADRA_SESSION_EXPIRY_TIME = "otc.cps.session.expiry.time";
    /**
     * The biometric-verified message keys for collect-money, remittance and trust-level flows
     * spell 'biomatric' in their values. Stored entries must use that spelling.
     */
    String MFS_COLLECT_MONEY_BIO_BIOMATRIC_VERIFIED_AT_NADRA = "mfs.collect.money.bio.biomatric.verified.at.nadra";
        
    String MFS_REMITTANCE_CNIC_TO_CNIC_BIOMATRIC_VERIFIED_AT_NADRA = "mfs.remittance.cnic.to.cnic.biomatric.verified.at.nadra";        
    String MFS_REMITTANCE_CNIC_EDIT_BIOMATRIC_VERIFIED_AT_NADRA = "mfs.remittance.cnic.edit.biomatric.verified.at.nadra";        
    String MFS_REMITTANCE_CNIC_TO_M_WALLET_BIOMATRIC_VERIFIED_AT_NADR = "mfs.remittance.cnic.to.m.wallet.biomatric.verified.at.nadra";
    
    /**
     * These four remittance error keys mirror four endings of the long status-mapping block under
     * a shorter 'mfs.remittance.cps' prefix: invalid amount, invalid type value, invalid secondary
     * number, and transaction id already exists. Each pair is two distinct entries.
     */
    String MFS_REMITTANCE_NADRA_INVALID_REMITTANCE_AMOUNT = "mfs.remittance.cps.invalid.remittance.amount";
    String MFS_REMITTANCE_NADRA_INVALID_REMITTANCE_TYPE_VALUE = "mfs.remittance.cps.invalid.remittance.type.value";
    String MFS_REMITTANCE_NADRA_SECONDARY_CITIZEN_NUMBER_IS_NOT_VALID = "mfs.remittance.cps.secondary.citizen.number.is.not.valid";
    String MFS_REMITTANCE_NADRA_TRANSACTION_ID_ALREADY_EXISTS = "mfs.remittance.cps.transaction.id.already.exists";
    
    /**
     * Although its field name contains REMITTANCE, the value starts 'mfs.trust.level.migration'
     * with no 'remittance' segment.
     */
    String MFS_REMITTANCE_TRUST_LEVEL_MIGRATION_BIOMATRIC_VERIFIED_AT_NADRA = "mfs.trust.level.migration.biomatric.verified.at.nadra";
    
    //Custom Messages
    String VERIFY_ERROR_MESSAGE = "verify.error.msg";
    /**
     * A confirm error text, then two callback timeouts that differ only by the word 'hit', with a
     * message key for the timeout case placed between them.
     */
    String CONFIRM_ERROR_MESSAGE = "confirm.error.msg";
    String CALLBACK_TIME_OUT = "callback.time.out";
    String CALLBACK_TIME_OUT_MESSAGE = "callback.time.out.msg";
    String CALLBACK_HIT_TIME_OUT = "callback.hit.time.out";
    /**
     * Three OTC waits: a general request timeout and two synchronous waits, one of them for cash
     * in and out. None of them states a unit in its key.
     */
    String MFS_OTC_REQUEST_TIME_OUT = "mfs.otc.time.out";
    String MFS_OTC_CASHINOUT_REQUEST_SYNCHRONOUS_CALL_WAIT_TIME_OUT = "mfs.otc.cashin.cashout.synchronous.call.wait.time.out";
    String MFS_OTC_REQUEST_SYNCHRONOUS_CALL_WAIT_TIME_OUT = "mfs.otc.synchronous.call.wait.time.out";
    
    
    String OTC_LOGIN_URL = "otc.login.url";
        
    /**
     * OTC variants of three status-mapping keys, under the prefix 'otc.cps.response'. The
     * invalid-CNIC key keeps the '_invalid.cnic' underscore form of its counterpart above.
     */
    String OTC_NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_NOT_MATCHED = "otc.cps.response.to.operator.status.mapping.on.afis.return.not.matched";
        
    String OTC_NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_CNIC_EXPIRED =  "otc.cps.response.to.operator.status.mapping.on.afis.return.cnic.expired";
    String OTC_NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_INVALID_CNIC = "otc.cps.response.to.operator.status.mapping.on.afis.return_invalid.cnic";
    String OTC_NADRA_REQUEST_RESPONSE_TIME_DIFF_TOO_LONG_MESSAGE  = "otc.cps.request.response.time.diff.too.long.message";
    
    
    /**
     * These values carry the camel-case segment 'CreateCustomerViaBIO', and the user-name key ends
     * in 'user_name' with an underscore. Both must be matched exactly in the stored entries.
     */
    String MFS_CREATE_CUSTOMER_VIA_BIO_URL = "mfs.CreateCustomerViaBIO.url";
    String MFS_CREATE_CUSTOMER_VIA_BIO_USER_NAME = "mfs.CreateCustomerViaBIO.user_name";
    String MFS_CREATE_CUSTOMER_VIA_BIO_USER_PIN_TYPE = "mfs.CreateCustomerViaBIO.pin_type";
    String MFS_CREATE_CUSTOMER_VIA_BIO_USER_PIN = "mfs.CreateCustomerViaBIO.pin";
    
    String FORCED_PAIR_MAPPING_URL = "forced.pair.mapping.url";
    String FORCED_PAIR_MAPPING_USER_NAME = "forced.pair.mapping.user.name";
    String FORCED_PAIR_MAPPING_PASSWORD = "forced.pair.mapping.password";
    
    /**
     * Names an entry listing the levels allowed for agent registration. How that list is written,
     * such as its separator, is not fixed here.
     */
    String CPS_ALLOWED_LEVELS_FOR_AGENT_REGISTRATION = "cps.allowed.levels.for.agent.registration";
    
    /**
     * Each of these sets names its own CNIC, MSISDN, PIN and PIN type entries, for agent
     * registration and for identity checks. The account-registration set has only a PIN and a PIN
     * type.
     */
    String CPS_USER_CNIC_FOR_AGENT_REGISTRATION    = "cps.user.cnic.for.agent.registration";
    String CPS_USER_MSISDN_FOR_AGENT_REGISTRATION = "cps.user.msisdn.for.agent.registration";
    String CPS_USER_PIN_FOR_AGENT_REGISTRATION = "cps.user.pin.for.agent.registration";
    String CPS_USER_PIN_TYPE_FOR_AGENT_REGISTRATION = "cps.user.pin.type.for.agent.registration";  
    
    /**
     * The values of this set spell 'idenitity'; stored entries must match that spelling.
     */
    String CPS_USER_CNIC_FOR_CHECK_IDENTITY    = "cps.user.cnic.for.check.idenitity";
    String CPS_USER_MSISDN_FOR_CHECK_IDENTITY = "cps.user.msisdn.for.check.idenitity";
    String CPS_USER_PIN_FOR_CHECK_IDENTITY = "cps.user.pin.for.check.idenitity";
    String CPS_USER_PINTYPE_FOR_CHECK_IDENTITY = "cps.user.pintype.for.check.idenitity"; 
    
    String CPS_USER_PIN_FOR_ACCOUNT_REGISTRATION = "cps.user.pin.for.mfsaccount.registration";
    /**
     * The field name has a double underscore, while the value is
     * 'cps.user.pintype.for.mfsaccount.registration'; only the value is used to find the entry.
     */
    String CPS_USER_PINTYPE_FOR__ACCOUNT_REGISTRATION = "cps.user.pintype.for.mfsaccount.registration";
    
    String BANK_LIST = "bank.list";

    
    String SERVER_HEART_BEAT_URL = "server.heart.beat.url";
    
    /**
     * A time duration and an error percentage. The keys do not say the unit of the duration or
     * whether the percentage is stored as 0 to 100 or as a fraction.
     */
    String SERVER_EXCEPTION_API_TIME_DURATION = "server.exception.api.time.duration";
    String SERVER_EXCEPTION_API_ERROR_PERCENTAGE = "server.exception.api.error.percentage";
    /**
     * The system-down SMS set adds a 'to.number' key that the other SMS sets lack, so its
     * recipient comes from an entry rather than from the caller.
     */
    String SYSTEM_DOWN_SEND_SMS ="system.down.send.sms";
    String SYSTEM_DOWN_SMS_MSG ="system.down.sms.msg";        
    String SYSTEM_DOWN_SMS_MSG_FROM_NUMBER ="system.down.sms.msg.from.number";
    String SYSTEM_DOWN_SMS_MSG_SMSC ="system.down.sms.msg.smsc";
    String SYSTEM_DOWN_SMS_MSG_TO_NUMBER ="system.down.sms.msg.to.number";
    
    /**
     * The system-down mail set adds a 'to.email' key and a send switch to the shape used for
     * forgot-password mail.
     */
    String SYSTEM_DOWN_SEND_EMAIL = "system.down.send.email";
    String DEFAULT_EMAIL_SERVER_ID_FOR_SYSTEM_DOWN = "default.email.server.id.for.system.down";
    String FROM_EMAIL_FOR_SYSTEM_DOWN = "from.email.for.system.down";
    String FROM_SENDER_NAME_FOR_SYSTEM_DOWN = "from.sender.name.for.system.down";
    String CC_EMAIL_FOR_SYSTEM_DOWN = "cc.email.for.system.down";
    String BCC_EMAIL_FOR_SYSTEM_DOWN = "bcc.email.for.system.down";
    String SUBJECT_EMAIL_FOR_SYSTEM_DOWN = "subject.email.for.system.down";
    String TEXT_EMAIL_FOR_SYSTEM_DOWN = "text.email.for.system.down";
    String TO_EMAIL_FOR_SYSTEM_DOWN = "to.email.for.system.down";
    
    /**
     * A delay for status callbacks whose key gives no unit.
     */
    String STATUS_CALLBACK_DELAY = "status.callback.delay";

    String ERROR_COUNT_FOR_SERVICE_DOWN = "error.count.for.service.down";
    
    /**
     * A common service with a timeout, URL and login pair. The translation service below adds
     * channel and client app id entries to the same four.
     */
    String COMMON_SERVICE_TIMEOUT = "common.service.timeout";
    String COMMON_SERVICE_URL = "common.service.url";
    String COMMON_SERVICE_USERNAME = "common.service.username";
    String COMMON_SERVICE_PASSWORD = "common.service.password";
    
    /**
     * These add a '.350' suffix to the installer version and URL keys. They are separate entries
     * from the unsuffixed ones above.
     */
    String INSTALLER_VERSION_350 = "installer.version.350";
    String INSTALLER_URL_350 = "installer.url.350";
    
    /**
     * The last segment of this value has a capital E ('Exist'). A case-sensitive store would not
     * match an all-lower-case entry.
     */
    String CLIENT_MSG_CNIC_ALREADY_EXIST = "cnic.already.Exist";
    
    /**
     * The unit of this limit, hours, is stated in the value itself as 'tat.hours'.
     */
    String COMMON_CNICI_EDIT_TAT_HOURS = "cnic.edit.tat.hours";
    
    String CLIENT_MSG_INVALID_SENDER_CNIC = "client.msg.invalid.sender.cnic";
    String CLIENT_MSG_INVALID_RECEIVER_CNIC = "client.msg.invalid.receiver.cnic";
    String CLIENT_MSG_INVALID_TID = "client.msg.invalid.tid";
    
    String TRANSLATION_SERVICE_TIMEOUT = "translation.service.timeout";
    String TRANSLATION_SERVICE_URL = "translation.service.url";
    String TRANSLATION_SERVICE_USERNAME = "translation.service.username";
    String TRANSLATION_SERVICE_PASSWORD = "translation.service.password";
    String TRANSLATION_SERVICE_CHANNEL = "translation.service.channel";
    String TRANSLATION_SERVICE_CLIENT_APP_ID = "translation.service.client.app.id";
        
    /**
     * An endpoint, a login pair and one timeout. The groups after it split their timeouts into
     * request and connect and add a retry count.
     */
    String WARID_URL = "warid.url";
    String WARID_USER_NAME = "warid.username";
    String WARID_PASSWORD = "warid.password";
    String WARID_SERVICE_TIMEOUT = "warid.service.timeout";
    
    /**
     * This terms key also spells 'coniditions', matching the registration terms key above.
     */
    String HRA_TERMS_AND_CONDITIONS = "hra.reg.terms.and.coniditions";
    String KMBL_URL = "kmbl.webservice.url";
    String KMBL_SERVICE_REQUEST_TIMEOUT = "kmbl.service.request.timeout";
    String KMBL_SERVICE_CONNECTION_TIMEOUT = "kmbl.service.connect.timeout";
    /**
     * The value spells 'reties' where the field name spells RETIES too. The key just below spells
     * 'reqeust'; both entries must be stored with exactly these spellings.
     */
    String KMBL_SERVICE_RETIES_COUNT = "kmbl.service.reties.count";
    String KMBL_USER_NAME = "kmbl.user.name";
    String KMBL_USER_PASSWORD = "kmbl.user.password";
    String KMBL_CHANNEL_ID = "kmbl.channel.id";
    String KMBL_OTP_PIN = "kmbl.otp.pin";
    String KMBL_REQUEST_TRANSACTION_IDENTIFIER = "kmbl.reqeust.transaction.identifier";
    
    /**
     * A bank group with endpoint, login pair, project, seller and bank-name codes, request and
     * connect timeouts, a retry count and a key entry. Only the entry names are held here.
     */
    String BAFL_BISP_URL = "bafl.bisp.webservice.url";
    String BAFL_BISP_USER_NAME = "bafl.bisp.user.name";
    String BAFL_BISP_USER_PASSWORD = "bafl.bisp.user.password";
    String BAFL_BISP_PROJECT_CODE = "bafl.bisp.projectcode";
    String BAFL_BISP_SELLER_CODE = "bafl.bisp.sellerCode";
    String BAFL_BISP_BANK_NAME = "bafl.bisp.bankName";
    String BAFL_BISP_BANK_REQUEST_TIMEOUT = "bafl.bisp.service.request.timeout";
    String BAFL_BISP_BANK_CONNECTION_TIMEOUT = "bafl.bisp.service.connect.timeout";
    String BAFL_BISP_BANK_SERVICE_RETIES_COUNT = "bafl.bisp.service.reties.count";
    String BAFL_BISP_ENCRIPTION_KEY = "bafl.bisp.encription.key";
    
    /**
     * The group below repeats the first nine endings of the group above and adds merchant type,
     * channel name, channel id and unit. Its merchant-type value omits the 'bisp' segment that
     * every other value in the group has.
     */
    String SUMMIT_BISP_URL = "summit.bisp.webservice.url";
    String SUMMIT_BISP_USER_NAME = "summit.bisp.user.name";
    String SUMMIT_BISP_USER_PASSWORD = "summit.bisp.user.password";
    String SUMMIT_BISP_PROJECT_CODE = "summit.bisp.projectcode";
    String SUMMIT_BISP_SELLER_CODE = "summit.bisp.sellerCode";
    String SUMMIT_BISP_BANK_NAME = "summit.bisp.bankName";
    String SUMMIT_BISP_BANK_REQUEST_TIMEOUT = "summit.bisp.service.request.timeout";
    String SUMMIT_BISP_BANK_CONNECTION_TIMEOUT = "summit.bisp.service.connect.timeout";
    String SUMMIT_BISP_BANK_SERVICE_RETIES_COUNT = "summit.bisp.service.reties.count";
    String SUMMIT_BISP_MERCHENT_TYPE = "summit.merchent.type";
    String SUMMIT_BISP_CHANNEL_NAME = "summit.bisp.channel.name";
    String SUMMIT_BISP_CHANNEL_ID = "summit.bisp.channel.id";
    String SUMMIT_BISP_UNIT = "summit.bisp.unit";
    
    String TRAINING_VIDEO_URL = "training.video.url";
    /**
     * The value reads 'user.setting' in the singular, while the field name uses the plural.
     */
    String USER_SETTINGS_HEALTH_CHECK_INTERVAL = "user.setting.health.check.interval";
    
    String KMBL_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_DISCONNECTION = "kmbl.response.to.operator.status.mapping.on.afis.return.disconnection";
    
    /**
     * A cash-out SMS set with send switch, text, from number and smsc, plus a separate success
     * text for the client. The bank-specific variants below have their own send switches.
     */
    String CASHOUT_SEND_SMS = "cashout.send.sms";
    String CASHOUT_SMS_MSG = "cashout.sms.msg";     
    String CASHOUT_SMS_MSG_FROM_NUMBER = "cashout.sms.msg.from.number";
    String CASHOUT_SMS_MSG_SMSC = "cashout.sms.msg.smsc";
    String CASHOUT_CLIENT_SUCCESS_MESSAGE = "cashout.client.success.message";
    String TRAINING_VIDEO_DEFAULT_URL = "training.video.default.url";
    String CARD_ORDERING_PORTAL_URL = "card.ordering.portal.url";
    
    String BAFL_BISP_CASHOUT_SEND_SMS = "bafl.bisp.cashout.send.sms";
    String KMBL_BANK_CASHOUT_SEND_SMS = "kmbl.bank.cashout.send.sms";
    String BAFL_BISP_CASHOUT_SMS_MSG = "bafl.bisp.cashout.sms.msg";  
    String BAFL_BISP_CASHOUT_CLIENT_SUCCESS_MESSAGE = "bafl.bisp.cashout.client.success.message";
    
    /**
     * These three values end with a dot instead of a full key, so joining one with a suffix yields
     * a dotted key; for example, 'kmbl.' plus 'x' gives 'kmbl.x'.
     */
    String DEFAULT_BAFL_BISP_CODE ="bisp.";
    String DEFAULT_BAFL_SUMMIT_CODE = "summit.";
    String DEFAULT_BAFL_KMBL_CODE = "kmbl.";
    String BAFL_BISP_TRANSACTION_AMOUNT_ERROR_MESSAGE = "bafl.bisp.transaction.amount.error.message";
    
    String RESET_MPIN_SUCCESS_MESSAGE = "reset.mpin.client.success.message";  
    
    /**
     * Names an entry holding a retry count for database updates. No retry is performed by anything
     * in this interface.
     */
    String DB_UPDATE_RETRIES_COUNT = "db.update.retries.count";
    
    String BY_PASS_USER_PIN = "bypass.user.pin"; 
    
    /**
     * Two restriction keys for versions sit next to an installer-version key whose value uses a
     * different prefix from its field name.
     */
    String RESTRICT_VERSION = "restrict.version";
    String RESTRICT_APP_VERSION = "restrict.app.version";
    String SECURITY_JAZZ_CASH_APP_VERSION = "security.jazzcash.installer.version";  
    
    /**
     * Unlike many timeout keys here, this one states its unit, milliseconds, in its value
     * ('max.in.mill.sec'). For example, a stored 30000 read as milliseconds is 30 seconds.
     */
    String NADRA_REQUEST_RESPONSE_TIME_DIFF_MAX_IN_MILLI_SEC = "nadra.request.response.time.diff.max.in.mill.sec";  
    
    /**
     * The value begins 'resutl', and the stored entry has to begin the same way. The unit,
     * minutes, is stated at its end.
     */
    String RESULT_STATUS_CALLING_MAX_OLD_TRANSACTION_CASHINOUT_VO_TIME_MINUTES = "resutl.status.calling.max.old.transaction.cashinout.vo.time.in.minutes";
    
    /**
     * A PIN expiry in minutes, a counter and a session expiry time. The merchant PIN keys further
     * down repeat the first two under 'merchant.pin'.
     */
    String USER_PIN_EXPIRY_MINS = "user.pin.expiry.mins";
    String USER_PIN_EXPIRY_COUNTER = "user.pin.expiry.counter";
    String USER_SESSION_EXPIRY_TIME = "user.session.expiry.time";
    
    String SHOW_NADRA_REQUEST_RESPONSE_DUMP = "show.cps.request.response.dump";

    String IS_ALLOWED_RECEIVER_CNICEDIT_REMITTANCE_WITH_NEW_CNIC = "is.allowed.receiver.cnicedit.remittance.with.new.cnic";    
    
    String OTC_DUMMY_RECEIVERMSISDN_FOR_G2P_COLLECTMONEY = "otc.dummy.receivermsisdn.for.g2p.collectmoney";  
    /**
     * Connection and request timeouts, a login pair and a URL for one bank web service. Its value
     * prefix is 'agent.user.bank.webservice', while the field names use WEBSERICE.
     */
    String AGENT_USER_BANK_WEBSERICE_CONN_TIME_OUT = "agent.user.bank.webservice.conn.time.out";
    String AGENT_USER_BANK_WEBSERICE_REQUEST_TIME_OUT = "agent.user.bank.webservice.request.time.out";
    String AGENT_USER_BANK_WEBSERICE_USER_NAME = "agent.user.bank.webservice.user.name";
    String AGENT_USER_BANK_WEBSERICE_USER_PASSWORD = "agent.user.bank.webservice.user.password";
    String AGENT_USER_BANK_WEBSERICE_URL = "agent.user.bank.webservice.url";
    
    //Send otp via email
    String EMAIL_SEND_FOR_OTP = "send.email.for.otp";
    /**
     * The OTP mail set has a send switch, server id, from, cc, subject and body. It has no sender
     * name, bcc or To entry, unlike the system-down set.
     */
    String EMAIL_SERVER_ID_FOR_OTP = "otp.email.server.id";
    String FROM_EMAIL_FOR_OTP = "from.email.for.otp";
    String CC_EMAIL_FOR_OTP = "cc.email.for.otp";
    String SUBJECT_EMAIL_FOR_OTP = "subject.email.for.otp";
    String TEXT_EMAIL_FOR_OTP = "text.email.for.otp";
    /**
     * The forgot-password success text and SMS keys repeated with an 'agent.on.board' suffix. They
     * are separate entries from the unsuffixed ones above.
     */
    String FORGOT_PASSWORD_SUCCESS_MSG_AGENT_ON_BOARD ="forgot.password.success.msg.agent.on.board";
    String FORGOT_PASSWORD_SEND_SMS_AGENT_ON_BOARD ="forgot.password.send.sms.agent.on.board";
    String FORGOT_PASSWORD_SMS_MSG_AGENT_ON_BOARD ="forgot.password.sms.msg.agent.on.board";        
    String FORGOT_PASSWORD_SMS_MSG_FROM_NUMBER_AGENT_ON_BOARD ="forgot.password.sms.msg.from.number.agent.on.board";
    String FORGOT_PASSWORD_SMS_MSG_SMSC_AGENT_ON_BOARD ="forgot.password.sms.msg.smsc.agent.on.board";
    
    
    /**
     * Switches that turn on certificates for individual remote parties; each is a separate entry
     * and none implies another.
     */
    String APPLY_NADRA_CERTIFICATES = "apply.cps.certificates";
    String APPLY_SUMMIT_BANK_CERTIFICATES = "apply.summit.bank.certificates";
    //Apply AKSA Certificate 
    String APPLY_AKSA_CERTIFICATES = "apply.aksa.certificates";
    /**
     * Inquiry-specific request and connect timeouts, separate from the group's general timeouts,
     * plus a test-reversal switch.
     */
    String SUMMIT_BISP_BANK_INQUIRY_REQUEST_TIMEOUT = "summit.bisp.service.inquiry.request.timeout";
    String SUMMIT_BISP_BANK_INQUIRY_CONNECTION_TIMEOUT = "summit.bisp.service.inquiry.connect.timeout";
    String SUMMIT_BISP_TEST_REVERSAL = "summit.bisp.test.reversal";
    String BANK_OBJECT = "bank.object";
    
    /**
     * A switch for BVS verification and an entry holding the trust levels it applies to; the
     * format of that list is not fixed here.
     */
    String BVS_VERIFICATION_REQUIRED = "bvs.verification.required";
    String BVS_VERIFICATION_TRUST_LEVEL_LIST = "bvs.verification.trust.level.list";
    
    /**
     * Result URL keys per OTC flow. The account-registration value spells 'registeration', as does
     * its l0 variant at the end of this interface.
     */
    String OTC_TRUST_LEVEL_RESULT_URL = "otc.trust.level.result.url";
    String OTC_CHECK_IDENTITY_RESULT_URL = "otc.check.identity.result.url";
    String OTC_ACCOUNT_REGISTERATION_RESULT_URL = "otc.account.registeration.result.url";    
    String OTC_QUERY_MSISDN_BY_CNIC_RESULT_URL = "otc.query.msisdn.by.cnic.result.url";
    String OTC_RESET_M_PIN_RESULT_URL = "otc.reset.m.pin.result.url";    
    String OTC_CHANGE_CUSTOMER_STATUS_RESULT_URL = "otc.change.customer.status.result.url";
    
    //Result Base Url
    String CPS_RESULT_BASE_URL = "cps.result.base.url";

    /**
     * Result URLs for the verification and confirmation steps of cash in and out; each step has
     * its own entry.
     */
    String OTC_CASH_IN_CASH_OUT_VERIFICATION_RESULT_URL = "otc.cash.in.cash.out.verification.result.url";
    String OTC_CASH_IN_CASH_OUT_CONFIRMATION_RESULT_URL = "otc.cash.in.cash.out.confirmation.result.url";
    
    String ACCOUNT_NOT_ACTIVE_MESSAGE = "account.not.active.msg";
    String ACCOUNT_TRUSTLEVEL_NOT_FOUND_IN_GRID_MESSAGE = "account.trustlevel.not.found.in.grid.msg";
    /**
     * The field name contains NOT, but the value 'account.registered.recycled.99' does not; only
     * the value selects the entry.
     */
    String ACCOUNT_NOT_REGISTERED_RECYCLED_99 = "account.registered.recycled.99";
    String ACCOUNT_NOT_REGISTERED_MESSAGE  = "account.not.registered.msg";
    
    /**
     * Message keys for BVS outcomes and a query timeout for a g2p procedure. The timeout key
     * states no unit.
     */
    String ALREADY_BVS_VERIFIED_MESSAGE = "already.bvs.verified.msg";
    String TRUST_LEVEL_FAIL_CUSTOMER_TYPE = "trust.level.fail.customer.type";
    String G2P_PROCEDURE_QUERY_TIMEOUT = "g2p.procedure.query.timeout";
    String BVS_VERIFICATION_REQUIRED_MSG = "bvs.verification.required.msg";
    String BVS_VERIFICATION_SUCCESS_MSG = "bvs.verification.success.msg";
    String BVS_MSISDN_DOESNOT_BELONG_TO_CNIC_MSG = "bvs.msisdn.doesnot.belongs.to.cnic.msg";
    
    /**
     * Names a switch about masking values in log output; nothing in this interface masks anything
     * itself.
     */
    String IS_VALUE_CONVERT_TO_STARS_IN_LOGS = "is.value.convert.to.stars.in.logs";
    
    /**
     * Four success texts for cash in and out, split into verification and final steps, each with
     * its own entry.
     */
    String CASH_IN_SUCCESS_MESSAGE = "cash.in.success.msg";
    String CASH_OUT_SUCCESS_MESSAGE = "cash.out.success.msg";
    String CASH_IN_VERIFICATION_SUCCESS_MESSAGE = "cash.in.verification.success.msg";
    String CASH_OUT_VERIFICATION_SUCCESS_MESSAGE = "cash.out.verification.success.msg";
    
    String ACCOUNT_ALREADY_REGISTERED_MSG = "account.already.registered.msg";
    
    String TRAINING_VIDEO_HTTP_URL = "training.video.http.url";
    /**
     * Host, port, user name, password, client mode, file type and buffer size. The same seven
     * endings recur under 'merchant.request.ftp', and in both groups the password key ends in
     * 'user.password'.
     */
    String TRAINING_VIDEO_FTP_HOST = "training.video.ftp.host";
    String TRAINING_VIDEO_FTP_PORT = "training.video.ftp.port";
    String TRAINING_VIDEO_FTP_USER_NAME = "training.video.ftp.user.name";
    String TRAINING_VIDEO_FTP_PASSWORD = "training.video.ftp.user.password";
    String TRAINING_VIDEO_FTP_CLIENT_MODE = "training.video.ftp.client.mode";
    String TRAINING_VIDEO_FTP_FILE_TYPE = "training.video.ftp.file.type";
    String TRAINING_VIDEO_FTP_BUFFER_SIZE = "training.video.ftp.buffer.size";
    
    /**
     * Default trust level and customer type keys for two customer kinds. The merchant versions
     * further down and the l0 trust-level keys are separate entries.
     */
    String DEFUALT_TRUST_LEVEL_FOR_JAZZ_CUSTOMER = "default.trust.level.for.jazz.customer";
    String DEFUALT_TRUST_LEVEL_FOR_OMNO_CUSTOMER = "default.trust.level.for.omno.customer";
    String DEFUALT_CUSTOMER_TYPE_FOR_JAZZ_CUSTOMER = "default.customer.type.for.jazz.customer";
    String DEFUALT_CUSTOMER_TYPE_FOR_OMNO_CUSTOMER = "default.customer.type.for.omno.customer";
    
    String BVS_MSISDN_DOESNOT_BELONG_TO_CNIC_OPEN_ACCOUNT_MSG = "bvs.msisdn.doesnot.belongs.to.cnic.open.account.msg";
    
    /**
     * This value differs from the open-account variant above only in its last words,
     * 'show.with.masking'.
     */
    String BVS_MSISDN_DOESNOT_BELONG_TO_CNIC_SHOW_WITH_MASKING_MSG= "bvs.msisdn.doesnot.belongs.to.cnic.show.with.masking.msg";
    
    String ACCOUNT_REGISTRATION_SUCCESS_MSG = "account.registration.msg";
    
    /**
     * The field name reads BALF, but the value reads 'mfs.otc.alfa.time.out'. The two timeouts
     * after it follow the 'mfs.otc.<name>.time.out' form.
     */
    String MFS_OTC_REQUEST_BALF_TIME_OUT = "mfs.otc.alfa.time.out";
    String MFS_OTC_REQUEST_SUMMIT_TIME_OUT = "mfs.otc.summit.time.out";
    String MFS_OTC_REQUEST_KMBL_TIME_OUT = "mfs.otc.kmbl.time.out";

    String MFS_IS_TEST_FLOW_ENABLED = "mfs.is.test.flow.enabled";
    
    /**
     * Merchant PIN expiry minutes and counter mirror the user PIN pair. The SMS gateway trio below
     * is the merchant-registration set of the three gateway sets.
     */
    String MERCHANT_PIN_EXPIRY_MINS = "merchant.pin.expiry.mins";
    String MERCHANT_PIN_EXPIRY_COUNTER = "merchant.pin.expiry.counter";
    String MERCHANT_REGISTRATION_SMS_MSG_FROM_NUMBER ="merchant.registration.sms.msg.from.number";
    String MERCHANT_REGISTRATION_SMS_MSG_SMSC ="merchant.registration.sms.msg.smsc";
    String MERCHANT_REGISTRATION_SMS_GATEWAY_URL = "merchant.registration.sms.gateway.url";
    String MERCHANT_REGISTRATION_SMS_GATEWAY_USER_NAME = "merchant.registration.sms.gateway.username";
    String MERCHANT_REGISTRATION_SMS_GATEWAY_PASSWORD = "merchant.registration.sms.gateway.password"; 
    String MERCHANT_REGISTRATION_IS_SEND_SMS ="merchant.registration.is.send.sms";
    String MERCHANT_REGISTRATION_SMS_MSG_OTP ="merchant.registration.sms.otp.msg";
    
    /**
     * A send switch for SMS on merchant request status, separate from the registration send switch
     * above.
     */
    String MERCHANT_REQUEST_STATUS_IS_SEND_SMS ="merchant.request.status.is.send.sms";
  
    String MERCHANT_REQUEST_ALREADY_COMPLETED_MSG = "merchant.reg.request.already.completed.msg";
    String MERCHANT_REQUEST_ALREADY_IN_PROCESS_MSG = "merchant.reg.request.already.inprocess.msg";
    /**
     * The merchant registration OTP mail adds a send switch and a To entry. The request-status
     * mail below has To, cc, subject and body, but no server id or from entry of its own.
     */
    String EMAIL_SERVER_ID_FOR_MERCHANT_REGISTRATION_OTP = "email.server.id.for.merchant.registration.otp";
    String FROM_EMAIL_FOR_MERCHANT_REGISTRATION_OTP = "from.email.for.merchant.registration.otp";
    String IS_EMAIL_SEND_TO_MERCHANT_REGISTRATION_OTP ="is.send.email.to.merchant.registration.otp";
    String TO_EMAIL_FOR_MERCHANT_REGISTRATION_OTP = "to.email.for.merchant.registration.otp";
    String CC_EMAIL_FOR_MERCHANT_REGISTRATION_OTP = "cc.email.for.merchant.registration.otp";
    String SUBJECT_EMAIL_FOR_MERCHANT_REGISTRATION_OTP = "subject.email.for.merchant.registration.otp";
    String TEXT_EMAIL_FOR_MERCHANT_REGISTRATION_OTP = "text.email.for.merchant.registration.otp";
    
    String IS_EMAIL_SEND_TO_MERCHANT_REQUEST_STATUS = "is.email.send.to.merchant.request.status";
    String TO_EMAIL_FOR_MERCHANT_REQUEST_STATUS = "to.email.for.merchant.request.status";    
    String CC_EMAIL_FOR_MERCHANT_REQUEST_STATUS = "cc.email.for.merchant.request.status";
    String SUBJECT_EMAIL_FOR_MERCHANT_REQUEST_STATUS = "subject.email.for.merchant.request.status";
    String TEXT_EMAIL_FOR_MERCHANT_REQUEST_STATUS = "text.email.for.merchant.request.status";
    
    String MERCHANT_REQUEST_OTP_SENT_MSG = "merchant.reg.request.otp.sent.msg";
    String MERCHANT_REQUEST_OTP_SMS_MSG = "merchant.registration.otp.sms.msg"; 
    String MERCHANT_REQUEST_OTP_EMAIL_BODY = "merchant.registration.otp.email.body";
    
    /**
     * Texts for a missing request, an invalid OTP, an expired OTP and an exceeded OTP limit. The
     * generic OTP group further down has its own keys for the same cases.
     */
    String MERCHANT_REQUEST_NOT_EXISTS_MSG = "merchant.reg.request.not.exists.msg";
    String MERCHANT_REQUEST_INVALID_PROVIDED_OTP_MSG = "merchant.reg.request.invalid.otp.provided.msg";
    String MERCHANT_REQUEST_OTP_EXPIRED_MSG = "merchant.reg.request.otp.expired.msg";
    String MERCHANT_REQUEST_OTP_LIMIT_EXCEEDS_MSG = "merchant.reg.request.otp.limit.exceed.msg";
    
    String MERCHANT_CANNOT_UPGRADE_MSG = "merchant.cannot.upgrade.msg";
    String MERCHANT_NOT_EXISTS_MSG = "merchant.not.exists.msg";
    
    /**
     * Five 'cannot' texts, one per target state (cancel, complete, discripant, reject, suspend).
     * The 'mark' success texts below cover the same states plus inprogress.
     */
    String MERCHANT_REQUEST_CANNOT_CANCEL_MSG = "merchant.request.cannot.cancel.msg";
    String MERCHANT_REQUEST_CANNOT_COMPLETE_MSG = "merchant.request.cannot.complete.msg";
    String MERCHANT_REQUEST_CANNOT_DISCRIPANT_MSG = "merchant.request.cannot.discripant.msg";
    String MERCHANT_REQUEST_CANNOT_REJECT_MSG = "merchant.request.cannot.reject.msg";
    String MERCHANT_REQUEST_CANNOT_SUSPEND_MSG = "merchant.request.cannot.suspend.msg";
    
    String MERCHANT_REQUEST_NOT_COMPLETE_MSG = "merchant.request.not.complete.msg";
    
    String MERCHANT_REQUEST_NOT_PENDING_MSG = "merchant.request.not.pending.msg";
    
    String MERCHANT_REQUEST_CNIC_ANSWER_NOT_PENDING_MSG = "merchant.request.cnic.answer.not.pending.msg";
    
    String MERCHANT_REQUEST_CNIC_ANSWERED_SUCCESS_MSG = "merchant.request.cnic.answered.success.msg";

    String MERCHANT_REQUEST_MARK_CANCEL_SUCCESS_MSG = "merchant.request.mark.cancel.success.msg";

    String MERCHANT_REQUEST_MARK_COMPLETED_SUCCESS_MSG = "merchant.request.mark.completed.success.msg";

    String MERCHANT_REQUEST_MARK_DISCRIPANT_SUCCESS_MSG = "merchant.request.mark.discripant.success.msg";

    String MERCHANT_REQUEST_MARK_INPROGRESS_SUCCESS_MSG = "merchant.request.mark.inprogress.success.msg";

    /**
     * This value runs 'markreject' together, while its neighbours use 'mark.' followed by the
     * state. The stored entry must match that exact form.
     */
    String MERCHANT_REQUEST_MARK_REJECT_SUCCESS_MSG = "merchant.request.markreject.success.msg";

    String MERCHANT_REQUEST_MARK_SUSPEND_SUCCES_MSG = "merchant.request.mark.suspend.success.msg";

    String MERCHANT_IS_ALREADY_ACTIVE = "merchant.is.already.active";
    
    String MERCHANT_EXPIRED_ERROR_MSG = "merchant.expired.error.msg";
    
    String MERCHANT_REG_REQUEST_DECLINED_DUE_TO_UPGRADE_REQUIRED_MSG = "merchant.reg.request.declined.due.to.upgrade.required.msg";
    
    /**
     * QR code keys: connection and request timeouts, a login pair, login, create, update and find
     * URLs, and country, merchant type, currency and category code entries.
     */
    String QR_CODE_CONNECTION_TIME_OUT = "qr.code.connection.time.out";
    String QR_CODE_REQUEST_TIME_OUT = "qr.code.request.time.out";
    String QR_CODE_USER_NAME = "qr.code.user.name";
    String QR_CODE_USER_PASSWORD = "qr.code.user.password";
    String QR_CODE_LOGIN_URL = "qr.code.login.url";
    String QR_CODE_URL = "qr.code.url";
    String QR_CODE_COUNTRY_CODE = "qr.code.country.code";
    String QR_CODE_MERCHANT_TYPE = "qr.code.merchant.type";
    String QR_CODE_UPDATE_URL = "qr.code.update.url";
    String QR_CODE_FIND_URL = "qr.code.find.url";
    String QR_CODE_TRANSACTION_CURRENCY = "qr.code.transaction.currency";
    String QR_MERCHANT_CATEGORY_CODE = "qr.code.merchant.category.code";
    
    /**
     * Both values spell 'veriy' in 'cnic.veriy.wrong.answered'; stored entries must use that
     * spelling.
     */
    String MERCHANT_REQUEST_CNIC_VERIFY_WRONG_ANSWERED_MSG = "merchant.reg.request.cnic.veriy.wrong.answered.msg";
    String MERCHANT_REQUEST_CNIC_VERIFY_WRONG_ANSWERED_WEB_RESUBMIT_MSG = "merchant.reg.request.cnic.veriy.wrong.answered.web.resubmit.msg";
    
    String DEFUALT_TRUST_LEVEL_FOR_JAZZ_MERCHANT = "default.trust.level.for.jazz.merchant";
    String DEFUALT_TRUST_LEVEL_FOR_OMNO_MERCHANT = "default.trust.level.for.omno.merchant";
    String DEFUALT_CUSTOMER_TYPE_FOR_JAZZ_MERCHANT = "default.customer.type.for.jazz.merchant";
    String DEFUALT_CUSTOMER_TYPE_FOR_OMNO_MERCHANT = "default.customer.type.for.omno.merchant";
    
    String MERCHANT_ACCOUNT_ALREADY_REGISTERED_MSG = "merchant.account.already.registered.msg";
    String MERCHANT_REGISTRATION_REQUEST_PROCESSED_SUCCESS_MSG = "merchant.registration.request.processed.success.msg";
    
    String MERCHANT_REGISTRATION_UPDATE_PROCESSED_REQUEST_SUCCESS_MSG = "merchant.registration.update.processed.request.successmsg";
    /**
     * This value starts with capital letters ('Merchant.Registration.Upgrade...'), unlike the
     * lower-case key above it. Under a case-sensitive store, only that exact casing matches.
     */
    String MERCHANT_REGISTRATION_UPGRADE_PROCESSED_REQUEST_SUCCESS_MSG = "Merchant.Registration.Upgrade.Processed.Request.Success.msg";
        
    
    /**
     * Two portal keys and their lifetimes. The lifetime values state milliseconds, so for example
     * a stored 60000 would last one minute.
     */
    String MERCHANT_CUSTOMER_PORTAL_KEY = "merchant.customer.portal.key";
    String MERCHANT_BACKEND_PORTAL_KEY = "merchant.backend.portal.key";
    String MERCHANT_CUSTOMER_PORTAL_TIME_TO_LIVE_MILLISECOND = "merchant.customer.portal.time.to.live.millisecond";
    String MERCHANT_BACKEND_PORTAL_TIME_TO_LIVE_MILLISECOND = "merchant.backend.portal.time.to.live.millisecond";
    
    /**
     * A captcha length and a captcha character set; the style keys for height, width, colours and
     * font size come further down.
     */
    String MERCHANT_CAPTCHA_LENGTH = "merchant.captcha.length";
    String MERCHANT_CAPTCHA_STRING = "merchant.captcha.string";
    
    /**
     * From here, each request state has an SMS text, an email subject and an email body key under
     * 'merchant.registration.<state>'. The states are initiated, rejected, discripant, inprogress,
     * completed, updated, upgraded and suspended, so a new state needs all three keys to fit the
     * pattern.
     */
    String MERCHANT_REQUEST_INITIATED_SMS_MSG = "merchant.registration.initiated.sms.msg";
    String MERCHANT_REQUEST_INITIATED_EMAIL_SUBJECT = "merchant.registration.initiated.email.subject";
    String MERCHANT_REQUEST_INITIATED_EMAIL_BODY = "merchant.registration.initiated.email.body";
    
    String MERCHANT_REQUEST_REJECTED_SMS_MSG = "merchant.registration.rejected.sms.msg";
    String MERCHANT_REQUEST_REJECTED_EMAIL_SUBJECT = "merchant.registration.rejected.email.subject";
    String MERCHANT_REQUEST_REJECTED_EMAIL_BODY = "merchant.registration.rejected.email.body";
    
    String MERCHANT_REQUEST_DISCRIPANT_SMS_MSG = "merchant.registration.discripant.sms.msg";
    String MERCHANT_REQUEST_DISCRIPANT_EMAIL_SUBJECT = "merchant.registration.discripant.email.subject";
    String MERCHANT_REQUEST_DISCRIPANT_EMAIL_BODY = "merchant.registration.discripant.email.body";
    
    String MERCHANT_REQUEST_INPROGRESS_SMS_MSG = "merchant.registration.inprogress.sms.msg";
    String MERCHANT_REQUEST_INPROGRESS_EMAIL_SUBJECT = "merchant.registration.inprogress.email.subject";
    String MERCHANT_REQUEST_INPROGRESS_EMAIL_BODY = "merchant.registration.inprogress.email.body";
    
    String MERCHANT_REQUEST_COMPLETED_SMS_MSG = "merchant.registration.completed.sms.msg";
    String MERCHANT_REQUEST_COMPLETED_EMAIL_SUBJECT = "merchant.registration.completed.email.subject";
    String MERCHANT_REQUEST_COMPLETED_EMAIL_BODY = "merchant.registration.completed.email.body";
    
    String MERCHANT_REQUEST_UPDATED_SMS_MSG = "merchant.registration.updated.sms.msg";
    String MERCHANT_REQUEST_UPDATED_EMAIL_SUBJECT = "merchant.registration.updated.email.subject";
    String MERCHANT_REQUEST_UPDATED_EMAIL_BODY = "merchant.registration.updated.email.body";
    
    /**
     * The field names say UPGRADE, while the values say 'upgraded'.
     */
    String MERCHANT_REQUEST_UPGRADE_SMS_MSG = "merchant.registration.upgraded.sms.msg";
    String MERCHANT_REQUEST_UPGRADE_EMAIL_SUBJECT = "merchant.registration.upgraded.email.subject";
    String MERCHANT_REQUEST_UPGRADE_EMAIL_BODY = "merchant.registration.upgraded.email.body";
    
    String MERCHANT_REQUEST_SUSPENDED_SMS_MSG = "merchant.registration.suspended.sms.msg";
    String MERCHANT_REQUEST_SUSPENDED_EMAIL_SUBJECT = "merchant.registration.suspended.email.subject";
    String MERCHANT_REQUEST_SUSPENDED_EMAIL_BODY = "merchant.registration.suspended.email.body";
  
    String MERCHANT_JAZZ_CASH_TAT = "merchant.jazz.cash.tat";
    
    String MERCHANT_CAPTCHA_HEIGHT = "merchant.captcha.height";
    String MERCHANT_CAPTCHA_WIDTH = "merchant.captcha.width";
    String MERCHANT_CAPTCHA_COLOR = "merchant.captcha.color";
    String MERCHANT_CAPTCHA_FONT_SIZE = "merchant.captcha.font.size";
    String MERCHANT_CAPTCHA_BORDER_COLOR = "merchant.captcha.border.color";
    
    /**
     * The field name spells SUSBCRIPTION, while the value spells 'subscription'.
     */
    String MERCHANT_WEB_SUSBCRIPTION_EXPIRED_DAYS = "merchant.web.subscription.expired.days";
    
    String MERCHANT_REQUEST_SAME_MSISDN_NOTIFIER_ERROR_MSG = "merchant.request.same.msisdn.notifier.error.msg";
    
    /**
     * The user-create and change-password sets each hold an SMS text, email subject and email
     * body. The change-password field names spell CAHNGE, while their values use 'change'.
     */
    String MERCHANT_USER_CREATE_SMS_MSG = "merchant.user.create.sms.msg";
    String MERCHANT_USER_CREATE_EMAIL_SUBJECT = "merchant.user.create.email.subject";    
    String MERCHANT_USER_CREATE_EMAIL_BODY = "merchant.user.create.email.body";
    
    String MERCHANT_USER_CAHNGE_PASSWORD_SMS_MSG = "merchant.user.change.password.sms.msg";
    String MERCHANT_USER_CAHNGE_PASSWORD_EMAIL_SUBJECT = "merchant.user.change.password.email.subject";    
    String MERCHANT_USER_CAHNGE_PASSWORD_EMAIL_BODY = "merchant.user.change.password.email.body";
    
    String UTILITY_CNIC_LIST_NOT_EXISTS_MSG = "utility.cnic.list.not.exists.msg";
    
    String MERCHANT_QR_CODE_GENERATED_SMS_MSG = "merchant.qr.code.generated.sms.msg";
    String MERCHANT_QR_CODE_GENERATED_EMAIL_SUBJECT = "merchant.qr.code.generated.email.subject";    
    String MERCHANT_QR_CODE_GENERATED_EMAIL_BODY = "merchant.qr.code.generated.email.body";
    
    //Merchant App
    String NADRA_RESPONSE_TO_OPERATOR_STATUS_MAPPING_ON_AFIS_RETURN_DISCONNECTION_FOR_MERCHANT = "nadra.response.to.operator.status.mapping.on.afis.return.disconnection.merchant";
    
    /**
     * A nested enum, implicitly public and static inside the interface, whose six constants each
     * carry one key string. The keys cover connection and query timeouts, a driver class, a
     * connection URL and a login pair. Unlike the plain fields, they can be walked in declaration
     * order with values().
     */
    enum WARID_CRM_API_PROCEDURE {
        CONNECTION_TIMEOUT("warid.crm.api.procedure.connection.timeout"),
        QUERY_TIMEOUT("warid.crm.api.procedure.query.timeout"),
        DRIVER_CLASS("warid.crm.api.procedure.connection.driver.class"),
        CONNECTION_URL("warid.crm.api.procedure.connection.url"),
        CONNECTION_USERNAME("warid.crm.api.procedure.connection.username"),
        CONNECTION_PASSWORD("warid.crm.api.procedure.connection.password");

        /**
         * Holds the dotted key the constructor was given; it has package access, so code outside
         * this package reads it through key().
         */
        String key;

         /**
          * Enum constructors are implicitly private, so the six constants above are the only
          * instances, and each passes its key literal here.
          */
         WARID_CRM_API_PROCEDURE(String key){
            this.key = key;
        }


        /**
         * Returns the stored dotted key, which is not the constant's name(); for example,
         * CONNECTION_URL.name() gives 'CONNECTION_URL', while key() gives the string passed in its
         * declaration.
         */
        public String key(){
            return key;
        }

    }

    /**
     * A result URL for utility cash-out verification, separate from the cash in and out result
     * URLs above.
     */
    String OTC_UTILITY_CASH_OUT_VERIFICATION_RESULT_URL = "otc.utility.cash.out.verification.result.url"; 
    
    /**
     * Success texts for an updated request, bulk completion of requests and users, a single user
     * add and a user password change; each is its own entry.
     */
    String MERCHANT_REQUEST_UPDATED_SUCCESS_MSG = "merchant.registration.updated.success.msg";
    
    String MERCHANT_REQUEST_BULK_COMPLETED_SUCCESS_MSG = "merchant.registration.bulk.completed.success.msg";
    
    String MERCHANT_USER_BULK_COMPLETED_SUCCESS_MSG = "merchant.user.bulk.completed.success.msg";
    
    String MERCHANT_USER_ADD_COMPLETED_SUCCESS_MSG = "merchant.user.add.completed.success.msg"; 
    
    String MERCHANT_USER_CAHNGE_PASSWORD_SUCCESS_MSG = "merchant.user.change.password.success.msg";
    
    //Huawei Key
    String USSD_HUAWEI_KEY = "ussd.huawei.key";
    /**
     * A key entry and a login pair under 'ussd'. Only the names of these entries are held here.
     */
    String USSD_HUAWEI_USERNAME = "ussd.huawei.username";
    String USSD_HUAWEI_PASSWORD = "ussd.huawei.password";
    
    String ACCOUNT_ALREADY_REGISTERED_FOR_MERCHANT_ERROR_MSG = "account.already.registered.for.merchant.error.msg";
    
    /**
     * The update QR code set has SMS, subject and body keys, whereas the upgrade case below has
     * only an SMS key.
     */
    String MERCHANT_UPDATE_QR_CODE_GENERATED_SMS_MSG = "merchant.update.qr.code.generated.sms.msg";
    String MERCHANT_UPDATE_QR_CODE_GENERATED_EMAIL_SUBJECT = "merchant.update.qr.code.generated.email.subject";    
    String MERCHANT_UPDATE_QR_CODE_GENERATED_EMAIL_BODY = "merchant.update.qr.code.generated.email.body";
    
    String MERCHANT_UPGRADE_QR_CODE_GENERATED_SMS_MSG = "merchant.upgrade.qr.code.generated.sms.msg";
    
    /**
     * Two decline texts that differ by the tail 'with.existing.account'.
     */
    String MERCHANT_REG_REQUEST_DECLINED_DUE_TO_CRM_CNIC_NOT_MATCHED_MSG = "merchant.reg.request.declined.due.to.crm.cnic.not.matched.msg";
    
    String MERCHANT_REG_REQUEST_DECLINED_DUE_TO_CRM_CNIC_NOT_MATCHED_WITH_EXISTING_ACCOUNT_MSG = "merchant.reg.request.declined.due.to.crm.cnic.not.matched.with.existing.account.msg";
    
    String OTC_QUERY_CNIC_BY_MSISDN_RESULT_URL = "otc.query.cnic.by.msisdn.result.url";
    
    /**
     * A boxed 50, created with new Long, so it is a distinct object from any other Long holding
     * 50. Compare it with equals or by unboxing; for example, VALUE_50.equals(Long.valueOf(50)) is
     * true.
     */
    Long VALUE_50 = new Long("50");
    
    /**
     * Both the field name and the value spell 'heigth'; the width key above uses its usual
     * spelling.
     */
    String IMAGE_RESIZE_WIDTH = "image.resize.width";
    String IMAGE_RESIZE_HEIGTH = "image.resize.heigth";
    
    /**
     * Messages for an account that is already active or not dormant, followed by the result URL
     * and success text for dormancy removal.
     */
    String ACCOUNT_ALREADY_ACTIVE_MESSAGE = "account.already.active.msg";
    
    String ACCOUNT_NOT_DORMANT_MESSAGE = "account.not.dormant.msg";
    
    String OTC_DORMANCY_REMOVAL_RESULT_URL = "otc.dormancy.removal.result.url";
    
    String OTC_DORMANCY_REMOVAL_SUCCESS_MSG = "otc.dormancy.removal.success.msg";
    
    //OTP
    String OTP_PIN_EXPIRY_MINS = "otp.pin.expiry.mins";
    /**
     * The OTP group has expiry minutes, a counter, texts for sent, failed, invalid, expired and
     * limit-exceeded, and its own SMS from number, smsc and gateway trio.
     */
    String OTP_PIN_EXPIRY_COUNTER = "otp.pin.expiry.counter";
    String OTP_SENT_MSG = "otp.sent.msg";
    String OTP_SMS_MSG = "otp.sms.msg";
    String OTP_COULD_NOT_SENT_MSG = "otp.could.not.sent.msg";
    String OTP_INVALID_PROVIDED_OTP_MSG = "otp.invalid.otp.provided.msg";
    String OTP_EXPIRED_MSG = "otp.expired.msg";
    String OTP_LIMIT_EXCEEDS_MSG = "otp.limit.exceed.msg";
    String OTP_SMS_MSG_FROM_NUMBER ="otp.sms.msg.from.number";
    String OTP_SMS_MSG_SMSC ="otp.sms.msg.smsc";
    String OTP_SMS_GATEWAY_URL = "otp.sms.gateway.url";
    String OTP_SMS_GATEWAY_USER_NAME = "otp.sms.gateway.username";
    String OTP_SMS_GATEWAY_PASSWORD = "otp.sms.gateway.password";

    String QUERY_CNIC_BY_MSISDN_NOT_RETURNED_ERROR_MSG = "query.cnic.by.msisdn.not.returned.error.msg";
    
    String APP_MERCHANT_REQUEST_CREATED_SUCCESS_MSG = "app.merchant.registration.created.success.msg";
    
    String ACCOUNT_ALREADY_REGISTERED_FOR_BVS_MSG = "account.already.registered.for.bvs.msg";
    
    String OTC_MFS_CASH_OUT_RESULT_URL = "otc.mfs.cash.out.result.url";
    
    /**
     * BVS communication keys: a login pair, a key entry, a certificate switch, a URL, and request
     * and connection timeouts.
     */
    String BVS_MFS_COMMUNICATION_USER_NAME = "bvs.mfs.communication.user.name";
    String BVS_MFS_COMMUNICATION_PASSWORD = "bvs.mfs.communication.password";    
    String BVS_MFS_COMMUNICATION_KEY = "bvs.mfs.communication.key"; 
    
    String APPLY_BVS_CERTIFICATES = "apply.bvs.certificates";
    
    String BVS_MFS_COMMUNICATION_URL = "bvs.mfs.communication.url";  
    String BVS_MFS_COMMUNICATION_REQUEST_TIME_OUT = "bvs.mfs.communication.request.timeout";  
    String BVS_MFS_COMMUNICATION_CONNECTION_TIME_OUT = "bvs.mfs.communication.connection.timeout";    
    
    /**
     * Reroute keys: a general reroute URL, confirmation, verification and login URLs on the other
     * server, and a message for the reroute case.
     */
    String OTC_REROUTE_TO_OTHER_SERVER_URL = "otc.reroute.to.other.server.url";
    
    String OTC_CONFIRMATION_OTHER_SERVER_URL = "otc.confirmation.other.server.url";
    String OTC_VERIFICATION_OTHER_SERVER_URL = "otc.verification.other.server.url";
    
    String OTC_LOGIN_OTHER_SERVER_URL = "otc.login.other.server.url";
    
    String OTC_REROUTE_TO_OTHER_SERVER_MSG = "otc.reroute.to.other.server.msg";
        
    /**
     * A status-notification endpoint with a login pair, a certificate switch and separate request
     * and connection timeouts. The send switch below uses a differently shaped value,
     * 'send.merchant.app.notification'.
     */
    String MERCHANT_APP_IBM_API_STATUS_NOTIFICATION_URL = "merchant.app.ibm.api.status.notification.url";
    String MERCHANT_APP_IBM_API_USER_NAME          = "merchant.app.ibm.api.username";
    String MERCHANT_APP_IBM_API_PASSWORD           = "merchant.app.ibm.api.password";
    String APPLY_IBM_CERTIFICATES = "apply.ibm.certificates";
    
    String MERCHANT_APP_IBM_API_REQUEST_TIME_OUT = "merchant.app.ibm.api.request.timeout";
    String MERCHANT_APP_IBM_API_CONNECTION_TIME_OUT = "merchant.app.ibm.api.connection.timeout";
        
    String MERCHANT_APP_SEND_NOTIFICATION = "send.merchant.app.notification";
    
    /**
     * A CNIC-to-CNIC revocation switch and its message; the message key is the switch key plus
     * '.msg'.
     */
    String APPLY_CNIC_TO_CNIC_REVOCATION = "apply.cnic.to.cnic.revocation";
    String APPLY_CNIC_TO_CNIC_REVOCATION_MSG = "apply.cnic.to.cnic.revocation.msg";
    
    /**
     * A certificate switch, request and connection timeouts, and a login pair for callback
     * communication.
     */
    String APPLY_CALLBACK_CERTIFICATES = "apply.callback.certificates";      
    
    String CALL_BACK_MFS_COMMUNICATION_REQUEST_TIME_OUT = "call.back.mfs.communication.request.timeout";  
    String CALL_BACK_MFS_COMMUNICATION_CONNECTION_TIME_OUT = "call.back.mfs.communication.connection.timeout";
    
    String CALL_BACK_MFS_COMMUNICATION_USER_NAME = "call.back.mfs.communication.user.name";
    String CALL_BACK_MFS_COMMUNICATION_PASSWORD = "call.back.mfs.communication.password";
    
    /**
     * L0 variants of the default trust-level keys; they are separate entries from the plain
     * defaults above.
     */
    String DEFUALT_TRUST_LEVEL_FOR_L0_JAZZ_CUSTOMER = "default.trust.level.for.l0.jazz.customer";
    String DEFUALT_TRUST_LEVEL_FOR_L0_OMNO_CUSTOMER = "default.trust.level.for.l0.omno.customer";
    
    /********** FTP Related Properties **********************/
    String MERHCANT_REQUEST_FTP_HOST = "merchant.request.ftp.host";
    /**
     * The merchant FTP group repeats the seven endings of the training-video FTP group. The field
     * names here spell MERHCANT, while the values spell 'merchant'.
     */
    String MERHCANT_REQUEST_FTP_PORT = "merchant.request.ftp.port";
    String MERHCANT_REQUEST_FTP_USER_NAME = "merchant.request.ftp.user.name";
    String MERHCANT_REQUEST_FTP_PASSWORD = "merchant.request.ftp.user.password";
    String MERHCANT_REQUEST_FTP_CLIENT_MODE = "merchant.request.ftp.client.mode";
    String MERHCANT_REQUEST_FTP_FILE_TYPE = "merchant.request.ftp.file.type";
    String MERHCANT_REQUEST_FTP_BUFFER_SIZE = "merchant.request.ftp.buffer.size";
    
    /**
     * The l0 result URL for account registration keeps the 'registeration' spelling of its
     * unsuffixed key above.
     */
    String OTC_ACCOUNT_REGISTERATION_L0_RESULT_URL = "otc.account.registeration.l0.result.url";

}

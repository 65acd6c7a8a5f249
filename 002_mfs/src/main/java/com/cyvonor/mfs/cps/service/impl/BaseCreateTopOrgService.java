/*
 * Shared base for services that create a top-level organization: it checks a
 * CpsOrgCommunicatorDTO, fills in default values from the cache service, saves the DTO through
 * cpsOrgCommunicatorService and records the outcome on a background thread. validate and
 * addDefault each call the superclass version first and then apply their organization-specific
 * rules. Subclasses supply the request itself through sendCreateOrgOpeartorRequest. saveResponse
 * writes the communicator only when the DTO status is an error, but it logs the request and
 * response XML for every status.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CUSTOMER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.common.constant.GENDER;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public abstract class BaseCreateTopOrgService extends BaseCpsService {
	
	/**
	 * Persistence service for organization communicators; save uses it, and so does the background
	 * thread started by saveResponse.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	
	/**
	 * Checks run in a fixed order, and the first one that fails throws BadRequestException with
	 * REQUIRED_ERROR. A request missing several fields therefore reports only the first one
	 * missing. The superclass checks run before any of these.
	 */
	protected void validate(CpsOrgCommunicatorDTO dto) {
		super.validate(dto);
		
		if(Util.isNullOrEmpty(dto.getMsisdn()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString()," MSISDN is : empyt/null");
		
		// The customer type must be one of CUSTOMER_TYPE's codes, and the error message lists the
		// accepted codes.
		if(CUSTOMER_TYPE.isCodeNotExist(dto.getCustomerType()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString()," Enter Valid customer Type, valid are("+CUSTOMER_TYPE.getCodes()+")");
		
		if(Util.isNullOrEmpty(dto.getCnicNo()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"cnic is : empyt/null");
		
		if(Util.isNullOrEmpty(dto.getOrganizationName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"organizationName : "+dto.getOrganizationName());
		
		if(Util.isNullOrEmpty(dto.getPersonalbusinessIdentityOwnerName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalbusinessIdentityOwnerName : "+dto.getPersonalbusinessIdentityOwnerName());	
		
		if(Util.isNullOrEmpty(dto.getPersonalGender()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalGender : "+dto.getPersonalGender());
		
		// This runs after the empty check, so a missing gender gets the empty-field message and a
		// present but unknown name fails here; both cases use REQUIRED_ERROR as the code.
		if(GENDER.isNameNotExist(dto.getPersonalGender()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"Not Valid Gender, Should be Male/Female : "+dto.getPersonalGender());
		
		if(Util.isNullOrEmpty(dto.getPersonalFatherHusbandsName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalFatherHusbandsName : "+dto.getPersonalFatherHusbandsName());
		
		if(Util.isNullOrEmpty(dto.getPersonalDateOfBirth()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalDateOfBirth : "+dto.getPersonalDateOfBirth());	
		
		if(Util.isNullOrEmpty(dto.getPersonalPlaceOfBirth()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalPlaceOfBirth : "+dto.getPersonalPlaceOfBirth());
		
		if(Util.isNullOrEmpty(dto.getPersonalMotherMaidenName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalMotherMaidenName : "+dto.getPersonalMotherMaidenName());
		
		if(Util.isNullOrEmpty(dto.getPersonalPermanentAddress()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalPermanentAddress : "+dto.getPersonalPermanentAddress());	
		
		//business
		if(Util.isNullOrEmpty(dto.getBusinessInformation()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"businessInformation : "+dto.getBusinessInformation());
		
		if(Util.isNullOrEmpty(dto.getBusinessNtn()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"businessNtn : "+dto.getBusinessNtn());
		
		if(Util.isNullOrEmpty(dto.getBusinessMailingAddress()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"businessMailingAddress : "+dto.getBusinessMailingAddress());
		
		if(Util.isNullOrEmpty(dto.getBusinessPermanentAddress()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"businessPermanentAddress : "+dto.getBusinessPermanentAddress());
		
		if(Util.isNullOrEmpty(dto.getBusinessMonthlyIncome()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"businessMonthlyIncome : "+dto.getBusinessMonthlyIncome());
		
		if(Util.isNullOrEmpty(dto.getBusinessMajorBuyer()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"businessMajorBuyer : "+dto.getBusinessMajorBuyer());
		
		if(Util.isNullOrEmpty(dto.getBusinessMerchantCategoryCode()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"businessMerchantCategoryCode : "+dto.getBusinessMerchantCategoryCode());

		
		
		// MfsCpsContactDetails
		if(Util.isNullOrEmpty(dto.getAddressMailAddress()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"addressMailAddress : "+dto.getAddressMailAddress());
		
		if(Util.isNullOrEmpty(dto.getAddressCityCode()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"addressCityCode : "+dto.getAddressCityCode());
		
		// The receiving MSISDN is required here, as are taxNTN, iDNumber and businessMajorBuyer,
		// even though addDefault can fill each of them from another field; that fallback only
		// matters for a DTO that reaches addDefault with them empty.
		if(Util.isNullOrEmpty(dto.getContactPreferredNotificationReceivingMSISDN()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"contactPreferredNotificationReceivingMSISDN : "+dto.getContactPreferredNotificationReceivingMSISDN());
		
		if(Util.isNullOrEmpty(dto.getContactPreferredNotificationReceivingEmail()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"contactPreferredNotificationReceivingEmail : "+dto.getContactPreferredNotificationReceivingEmail());
		
		
		if(Util.isNullOrEmpty(dto.getTaxProvince()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"taxProvince : "+dto.getTaxProvince());
		
		
		if(Util.isNullOrEmpty(dto.getTaxNTN()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"taxNTN : "+dto.getTaxNTN());
		
		if(Util.isNullOrEmpty(dto.getIDNumber()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"iDNumber : "+dto.getIDNumber());
		
		if(Util.isNullOrEmpty(dto.getIDExpiryDate()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"iDExpiryDate : "+dto.getIDExpiryDate());
		
	}

	/**
	 * The cast means any other BaseCommunicatorDTO subtype throws ClassCastException. The method
	 * always returns null, so the caller receives no saved DTO back.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO)dto);
		return null;
	}

	/**
	 * The cache-driven values are set every time and overwrite anything the request carried:
	 * notification language and channel, the personalized-requirement fields, the tax attributes
	 * and the ID type. Four other fields are filled only when empty. For example, with taxNTN
	 * empty and cnicNo "X", taxNTN becomes "X".
	 */
	protected void addDefault(CpsOrgCommunicatorDTO dto) throws Exception  {
		super.addDefault(dto);
		
		dto.setContactPreferredNotificationLang(cpsCacheService.getCpsMerchantContactDetailsPreferredNotificationLang());
		dto.setContactPreferredNotificationChannel(cpsCacheService.getCpsMerchantContactDetailsPreferredNotificationChannel());
		
		
		// With no separate receiving number, notifications go to the account's own MSISDN.
		if(Util.isNullOrEmpty(dto.getContactPreferredNotificationReceivingMSISDN()))
			dto.setContactPreferredNotificationReceivingMSISDN(dto.getMsisdn());
		
		
		if(Util.isNullOrEmpty(dto.getTaxNTN()))
			dto.setTaxNTN(dto.getCnicNo());
		
		
		// An empty major buyer takes the merchant category code.
		if(Util.isNullOrEmpty(dto.getBusinessMajorBuyer()))
			dto.setBusinessMajorBuyer(dto.getBusinessMerchantCategoryCode());
		
		if(Util.isNullOrEmpty(dto.getIDNumber()))
			dto.setIDNumber(dto.getCnicNo());
		
		
		dto.setPersonalizedDocumentsAcquired(cpsCacheService.getCpsMerchantPersonalizedRequirementDocumentcquired());
		dto.setPersonalizedRequirementClientAcquiredVia(cpsCacheService.getCpsMerchantPersonalizedRequirementClientAcquiredVia());
		dto.setPersonalizedOtherDocument(cpsCacheService.getCpsMerchantPersonalizedRequirementOtherDocumentDetails());
		dto.setTaxFEDExempted(cpsCacheService.getCpsMerchantTaxAttributesFEDExempted());
		dto.setTaxSpecialFEDTaxRate(cpsCacheService.getCpsMerchantTaxAttributesSpecialFEDTaxRate());
		dto.setTaxSpecialWithholdingIncomeTaxRate(cpsCacheService.getCpsMerchantTaxAttributesSpecialWithholdingIncomeTaxRate());
		dto.setTaxSpecialWithholdingSalesTaxRate(cpsCacheService.getCpsMerchantTaxAttributesSpecialWithholdingSalesTaxRate());
		dto.setTaxWithholdingIncomeTaxExempted(cpsCacheService.getCpsMerchantTaxAttributesWithholdingIncomeTaxExempted());
		dto.setTaxWithholdingSaleTaxExempted(cpsCacheService.getCpsMerchantTaxAttributesWithholdingSalesTaxExempted());
		dto.setTaxRegistered(cpsCacheService.getCpsMerchantTaxAttributesRegistered());
		dto.setTaxFiler(cpsCacheService.getCpsMerchantTaxAttributesFiler());
		dto.setIDTypeValue(cpsCacheService.getCpsMerchantIDTypeValue());
		
	}

	
	/**
	 * Returns at once, because the work runs on a new daemon thread. The JVM can therefore exit
	 * without waiting for that thread, and the caller never sees its exceptions. The anonymous
	 * Runnable reads both parameters, so they must stay effectively final.
	 */
	protected void saveResponse(CpsOrgCommunicator cpsOrgCommunicator,  final CpsOrgCommunicatorDTO dto)  {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loggingService.info(getLogger(),dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),dto.getSubOrderType(),"saveResponse.Input",null, null, null, null, null,null,null,"",Thread.currentThread().getStackTrace()[1].getLineNumber());
					// Only error outcomes are saved here. An existing row, one with a non-null id,
					// gets the response data through setResponseData and is saved again; otherwise
					// the DTO itself is saved.
					if (Status.isError(dto.getStatus())) {
						if(cpsOrgCommunicator!=null && cpsOrgCommunicator.getId()!=null) {
							setResponseData(cpsOrgCommunicator,dto);
							cpsOrgCommunicatorService.save(cpsOrgCommunicator);
						} else 
							cpsOrgCommunicatorService.save(dto);
					}
					// The request XML and the response XML are stored as two separate log rows,
					// each tagged with its own CPS action.
					cpsReqResResultLogService.save(dto, dto.getRequestXml(),CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(),CPS_ACTIONS.response.action());
				} catch (Throwable e) {
					getLogger().error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}
			}
		});
		t.setDaemon(true);
		t.start();
		
	}

	/**
	 * Each concrete subclass implements this to send the create-organization request for the DTO.
	 */
	abstract protected void sendCreateOrgOpeartorRequest(CpsOrgCommunicatorDTO dto);
}

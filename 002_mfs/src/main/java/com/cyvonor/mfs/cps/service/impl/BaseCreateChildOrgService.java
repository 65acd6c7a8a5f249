/*
 * Provides the shared steps for services that create a child organization record. A
 * CpsOrgCommunicatorDTO is checked field by field on top of the parent class's checks. Defaults
 * are filled from cached CPS merchant settings and from other fields of the request, and the DTO
 * is saved through the communicator data service. The result and the request and response logs are
 * written later on a background thread. Each subclass supplies only how the create-organization
 * request is sent.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.common.constant.GENDER;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Subclasses share validation, defaults, saving and response logging, and differ only in
 * sendCreateOrgOpeartorRequest.
 */
@Service
public abstract class BaseCreateChildOrgService extends BaseCpsService{
	/**
	 * Data-layer service that saves both DTOs and existing CpsOrgCommunicator entities; save and
	 * the background thread in saveResponse both use it.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;
	
	
	/**
	 * Runs the inherited checks first, then throws REQUIRED_ERROR for the first empty field in the
	 * order below, so a request with several gaps reports only the earliest one.
	 */
	protected void validate(CpsOrgCommunicatorDTO dto) {
		super.validate(dto);

		if (Util.isNullOrEmpty(dto.getMsisdn()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), " MSISDN is : empyt/null");
		if (Util.isNullOrEmpty(dto.getCnicNo()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "cnic is : empyt/null");
		// Unlike the two checks above, these messages append the failing value, which at this
		// point is null or empty.
		if (Util.isNullOrEmpty(dto.getOrganizationName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"organizationName : "+ dto.getOrganizationName());
		if (Util.isNullOrEmpty(dto.getPersonalbusinessIdentityOwnerName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalbusinessIdentityOwnerName : "+ dto.getPersonalbusinessIdentityOwnerName());
		if (Util.isNullOrEmpty(dto.getPersonalGender()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalGender : "+ dto.getPersonalGender());
		// The non-empty check above runs first, so this lookup never sees an empty gender; an
		// unrecognised name is reported under the same REQUIRED_ERROR code, not a separate format
		// code.
		if(GENDER.isNameNotExist(dto.getPersonalGender()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"Not Valid Gender, Should be Male/Female : "+ dto.getPersonalGender());
		if (Util.isNullOrEmpty(dto.getPersonalFatherHusbandsName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalFatherHusbandsName : "+ dto.getPersonalFatherHusbandsName());
		if (Util.isNullOrEmpty(dto.getPersonalDateOfBirth()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalDateOfBirth : "+ dto.getPersonalDateOfBirth());
		if (Util.isNullOrEmpty(dto.getPersonalPlaceOfBirth()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalPlaceOfBirth : "+ dto.getPersonalPlaceOfBirth());
		if (Util.isNullOrEmpty(dto.getPersonalMotherMaidenName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalMotherMaidenName : "+ dto.getPersonalMotherMaidenName());
		if (Util.isNullOrEmpty(dto.getPersonalPermanentAddress()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalPermanentAddress : "+ dto.getPersonalPermanentAddress());
		if (Util.isNullOrEmpty(dto.getBusinessInformation()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"businessInformation : "+ dto.getBusinessInformation());
		if (Util.isNullOrEmpty(dto.getBusinessNtn()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"businessNtn : "+ dto.getBusinessNtn());
		if (Util.isNullOrEmpty(dto.getBusinessMailingAddress()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"businessMailingAddress : "+ dto.getBusinessMailingAddress());
		if (Util.isNullOrEmpty(dto.getBusinessPermanentAddress()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"businessPermanentAddress : "+ dto.getBusinessPermanentAddress());
		if (Util.isNullOrEmpty(dto.getAddressMailAddress()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"addressMailAddress : "+ dto.getAddressMailAddress());
		if (Util.isNullOrEmpty(dto.getAddressCityCode()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"addressCityCode : "+ dto.getAddressCityCode());
		if (Util.isNullOrEmpty(dto.getContactPreferredNotificationReceivingMSISDN()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"contactPreferredNotificationReceivingMSISDN : "+ dto.getContactPreferredNotificationReceivingMSISDN());
		if (Util.isNullOrEmpty(dto.getContactPreferredNotificationReceivingEmail()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"contactPreferredNotificationReceivingEmail : "+ dto.getContactPreferredNotificationReceivingEmail());
		if (Util.isNullOrEmpty(dto.getTaxNTN()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"taxNTN : "+ dto.getTaxNTN());
		if (Util.isNullOrEmpty(dto.getIDNumber()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"iDNumber : "+ dto.getIDNumber());	
		if (Util.isNullOrEmpty(dto.getIDExpiryDate()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"iDExpiryDate : "+ dto.getIDExpiryDate());		
	}
	
	/**
	 * Casts to CpsOrgCommunicatorDTO, so any other BaseCommunicatorDTO subtype throws
	 * ClassCastException; it always returns null, so callers get no saved copy back.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO)dto);
		return null;
	}
	
	
	
	
	/**
	 * Applies the parent defaults, then sets the cached merchant settings below without any check,
	 * replacing whatever the caller sent for those fields.
	 */
	protected void addDefault(CpsOrgCommunicatorDTO dto) throws Exception {
		super.addDefault(dto);
		
		dto.setPersonalizedDocumentsAcquired(cpsCacheService.getCpsMerchantPersonalizedRequirementDocumentcquired());
		dto.setPersonalizedRequirementClientAcquiredVia(cpsCacheService.getCpsMerchantPersonalizedRequirementClientAcquiredVia());
		dto.setContactPreferredNotificationLang(cpsCacheService.getCpsMerchantContactDetailsPreferredNotificationLang());
		dto.setContactPreferredNotificationChannel(cpsCacheService.getCpsMerchantContactDetailsPreferredNotificationChannel());
		
		// The notification MSISDN falls back to the account MSISDN only when the request left it
		// empty.
		if(Util.isNullOrEmpty(dto.getContactPreferredNotificationReceivingMSISDN())) {
			dto.setContactPreferredNotificationReceivingMSISDN(dto.getMsisdn());
		}
		
		dto.setIDTypeValue(cpsCacheService.getCpsMerchantIDTypeValue());
		
		// The validity window starts at the current timestamp and ends at the date from
		// get10YEarseLaterDate.
		dto.setEffectiveDate(DateUtil.getCurrentTimeStamp());
		dto.setExpirationDate(DateUtil.get10YEarseLaterDate());
		
		
		// Example: with cnicNo set and taxNTN and IDNumber both empty, both fields receive the
		// CNIC, while a non-empty value is kept as sent.
		if(Util.isNullOrEmpty(dto.getTaxNTN())) {
			dto.setTaxNTN(dto.getCnicNo());
		}
		// When major buyer is absent, it takes the merchant category code.
		if(Util.isNullOrEmpty(dto.getBusinessMajorBuyer())) {
			dto.setBusinessMajorBuyer(dto.getBusinessMerchantCategoryCode());
		}
		if(Util.isNullOrEmpty(dto.getIDNumber())) {
			dto.setIDNumber(dto.getCnicNo());
		}
		
		
		// The other-document details and every tax attribute come only from the cache, so any
		// value set per request is replaced.
		dto.setPersonalizedOtherDocument(cpsCacheService.getCpsMerchantPersonalizedRequirementOtherDocumentDetails());
		dto.setTaxFEDExempted(cpsCacheService.getCpsMerchantTaxAttributesFEDExempted());
		dto.setTaxSpecialFEDTaxRate(cpsCacheService.getCpsMerchantTaxAttributesSpecialFEDTaxRate());
		dto.setTaxSpecialWithholdingIncomeTaxRate(cpsCacheService.getCpsMerchantTaxAttributesSpecialWithholdingIncomeTaxRate());
		dto.setTaxSpecialWithholdingSalesTaxRate(cpsCacheService.getCpsMerchantTaxAttributesSpecialWithholdingSalesTaxRate());
		dto.setTaxWithholdingIncomeTaxExempted(cpsCacheService.getCpsMerchantTaxAttributesWithholdingIncomeTaxExempted());
		dto.setTaxWithholdingSaleTaxExempted(cpsCacheService.getCpsMerchantTaxAttributesWithholdingSalesTaxExempted());
		
		dto.setTaxRegistered(cpsCacheService.getCpsMerchantTaxAttributesRegistered());
		dto.setTaxFiler(cpsCacheService.getCpsMerchantTaxAttributesFiler());
	}
	
	
	/**
	 * Each subclass sends the create-organization request for the DTO it is given.
	 */
	protected abstract void sendCreateOrgOpeartorRequest(CpsOrgCommunicatorDTO dto);
	
	
	
	
	
	// Persists the outcome and the request/response logs on a background daemon thread
	protected void saveResponse(CpsOrgCommunicator cpsOrgCommunicator, final CpsOrgCommunicatorDTO dto) {
		// The method returns as soon as the thread starts, and the caller gets no signal of
		// completion or failure.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					// Index 1 of the stack trace is this run method's frame, so the logged line
					// number is the line of this call.
					loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "",
							Thread.currentThread().getStackTrace()[1].getLineNumber());
					// The outcome is written back only for an error status; for other statuses
					// only the two log rows below are saved.
					if(Status.isError(dto.getStatus()) ) {
						
						
						// An entity that already has an id is updated with the response data;
						// otherwise the DTO is saved as a new record.
						if(cpsOrgCommunicator != null && cpsOrgCommunicator.getId() != null) {
							setResponseData(cpsOrgCommunicator,dto);
							cpsOrgCommunicatorService.save(cpsOrgCommunicator);
						
						}else {
							cpsOrgCommunicatorService.save(dto);
						}
					}
					// Request and response XML go into two separate rows, tagged with the request
					// and response actions, for every status.
					cpsReqResResultLogService.save(dto, dto.getRequestXml(),CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(),CPS_ACTIONS.response.action());
				}catch(Throwable e) {
					getLogger().error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}

			}
		});
		// As a daemon, this thread does not keep the JVM alive, so a shutdown can cut the save
		// short.
		t.setDaemon(true);
		t.start();
	}
	
	
	
	
	
	
	
	

}

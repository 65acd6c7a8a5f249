/*
 * Creates an M2 top organisation in two phases through a remote CPS call. createTopOrg turns the
 * request into a communicator DTO, validates and saves it, and sends it either to
 * createM2TopOrgHttpService or, when isTest is set, to the test service; an error status ends in
 * BadRequestExpectationFailedException. createTopOrgResult takes a later result input and returns
 * at once for a duplicate. Otherwise it applies the result status, forwards it with
 * sendResultToApi and saves it, and on success starts an org operator request with the same data.
 * Both public methods use Propagation.NEVER, so each save through cpsOrgCommunicatorService runs
 * without an outer transaction.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.CUSTOMER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsM2TopOrgRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgOperatorRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.dto.SerializableDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.common.exception.BadRequestExpectationFailedException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsOrgCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;
import com.cyvonor.mfs.cps.service.ICreateM2TopOrgHttpService;
import com.cyvonor.mfs.cps.service.ICreateM2TopOrgService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM2TopService;
import com.cyvonor.mfs.cps.test.ICreateM0TopOrgHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CreateM2TopOrgService extends BaseCreateTopOrgService implements ICreateM2TopOrgService {
	
	private static final Logger logger = LoggerFactory.getLogger(CreateM2TopOrgService.class);

	@Autowired
	ICreateM2TopOrgHttpService createM2TopOrgHttpService;

	/**
	 * Called only from processRequest, and only when isTest is true and the sub order type is
	 * CREATE_M2_TOP_ORG.
	 */
	@Autowired
	ICreateM0TopOrgHttpTestService createM0TopOrgHttpTestService;

	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	/**
	 * Used only by sendCreateOrgOpeartorRequest, after a result whose status counts as success.
	 */
	@Autowired
	ICreateOrgOperatorM2TopService createOrgOperatorM2Service; 

  @Override
  @Transactional(propagation = Propagation.NEVER)
  public CpsResponseDTO createTopOrg(CpsM2TopOrgRequestDTO cpsOrgRequestDTO) throws Exception {
    try {
    	// Request fields are copied by name, then the cached M2 profile values are added.
    	CpsOrgCommunicatorDTO dto = addNewCpsOrgCommunicatorDTO(cpsOrgRequestDTO);
    	// Validation runs before the first save, so a rejected request leaves no stored
    	// communicator and its BadRequestException reaches the catch below.
    	validate(dto);
    	setDefualtSuccessResponseValues(dto);
      // The returned entity is kept so saveResponse can write the outcome onto the same stored
      // record after the remote call.
      CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save(dto);
		  // Element 1 of the stack trace is this method's own frame, so the logged number is the
		  // line of this call.
		  loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
      // processRequest catches its own exceptions and hands them to handleException, so a remote
      // failure comes back here as DTO state rather than a throw.
      dto = processRequest(dto);
      saveResponse(cpsOrgCommunicator, dto);
      CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);
      // An error status becomes an exception that still carries the full response DTO, so the
      // caller gets both the error and the data.
      if(Status.isError(dto.getStatus())) {
        throw new BadRequestExpectationFailedException(responseDto, ERROR_CODES.CPS_ERROR.codeStr(), "CPS", dto.getErrorMsg());
      }
      return responseDto;
    } catch (Exception e) {
		loggingService.error(getLogger(), cpsOrgRequestDTO.getTrackingId(), cpsOrgRequestDTO.getOrderType(), "Exception", cpsOrgRequestDTO.getMsisdn(), cpsOrgRequestDTO.getCnicNo(), null, cpsOrgRequestDTO.getUserName(), null, cpsOrgRequestDTO.getDeviceImei(),
			cpsOrgRequestDTO.getDeviceSerialNo(), "", cpsOrgRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
    }
  }

  @Override
  @Transactional(propagation = Propagation.NEVER)
	public CpsOrgResultDTO createTopOrgResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			// The HTTP service turns the raw result input into a communicator DTO, including
			// whether this result was seen before.
			dto = createM2TopOrgHttpService.createTopOrgResult(cpsResultInputDTO);
			// For a duplicate, the mapped DTO is returned without status handling, forwarding,
			// saving or an operator request.
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
				return cpsOrgResultDTO;
			}
			dto = (CpsOrgCommunicatorDTO) handleResultStatus(dto);
			sendResultToApi(dto);
		} catch (Exception e) {
			// If building the error result fails, sendResultToApi is tried once more. A failure of
			// that retry is only logged, so no exception leaves this method.
			try {
			if (dto == null) {
				// dto is still null here when validate or the HTTP call threw before assigning it.
				dto = new CpsOrgCommunicatorDTO();
			}
			handleException(dto, e);
			// A code already set by handleException is kept; only an empty code falls back to
			// CPS_TECHNICAL_ERROR.
			if (Util.isNullOrEmpty(dto.getCode())) {
				dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
			}
			// The message always comes from the cache's technical-reason text, replacing any
			// message handleException set.
			String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
			dto.setErrorMsg(technicalError);
			sendResultToApi(dto);
			} catch (Exception ee) {
				try {
					sendResultToApi(dto);
				} catch (Exception eee) {
					loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(),
							dto.getDeviceSerialNo(), "", dto, eee, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}
		}

		if (dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(),cpsResultInputDTO.getOrderType(), null,
					"-------------dto == null--------", null, null, null, null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsOrgCommunicatorDTO();
			CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
			return cpsOrgResultDTO;
		}
		// only communicators that were saved get their result logged
		if (dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			cpsOrgCommunicatorService.save(dto);
		}
		// Only a success status starts the operator step. Errors and technical failures stop after
		// the result is saved.
		if(Status.isSuccess(dto.getStatus())) {
			sendCreateOrgOpeartorRequest(dto);
		}

		CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
		return cpsOrgResultDTO;
	}

	private CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception {
		try {

			// In test mode only CREATE_M2_TOP_ORG sub order types reach the test service. Any
			// other type goes on unchanged, with no remote call.
			if(Util.isTrue(isTest)) {
				if(CPS_SUB_ORDER_TYPE.isCREATE_M2_TOP_ORG(dto.getSubOrderType())) {
					dto = createM0TopOrgHttpTestService.createTopOrgErrorTest(dto);
				}
			}else {
				// The live path: the remote call's returned DTO replaces the local one.
				dto = createM2TopOrgHttpService.createTopOrg(dto);
			}
			loggingService.info(logger, dto, "after.createTopOrg", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// The status is applied before the save so the stored record shows the outcome. A
			// throw from the call, the status step or the save goes to handleException, and dto is
			// returned anyway.
			handleResponseStatus(dto);
			cpsOrgCommunicatorService.save(dto);
		} catch (Exception e) {
			handleException(dto, e);
		}
		
		return dto;
	}


	/**
	 * Copies matching fields from the request, then sets the charge profile, rule profile, trust
	 * level, product and tax legal status from the cache, and finally applies the inherited
	 * defaults.
	 */
	private CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsM2TopOrgRequestDTO cpsOrgRequestDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsOrgRequestDTO, dto);
    // When the copied deviceImei is null or empty, the request's imeiNo is used instead.
    if (Util.isNullOrEmpty(dto.getDeviceImei())) {
      dto.setDeviceImei(cpsOrgRequestDTO.getImeiNo());
    }
			dto.setChargeProfileId(cpsCacheService.getCpsMerchantTopOrgM2ChargeProfileID());
			dto.setRuleProfileId(cpsCacheService.getCpsMerchantTopOrgM2RuleProfileID());
			// The customer type picks one of two cached M2 trust levels; any type that fails the
			// check gets the second one.
			if (CUSTOMER_TYPE.isJazz(dto.getCustomerType())) {
				dto.setTrustLevel(cpsCacheService.getCpsMerchantTopOrgM2JazzTrustLevel());
			} else {
				dto.setTrustLevel(cpsCacheService.getCpsMerchantTopOrgM2OmnoTrustLevel());
			}
			dto.setProductId(cpsCacheService.getCpsMerchantTopOrgM2ProductID());
			dto.setTaxLegalStatus(cpsCacheService.getCpsMerchantTaxAttributesTopOrgM2LegalStatus());
		
		super.addDefault(dto);

		return dto;
	}
	
  @Override
  protected void validate(CpsOrgCommunicatorDTO dto) {
    super.validate(dto);
    
		if (CPS_SUB_ORDER_TYPE.isNotCREATE_M2_TOP_ORG(dto.getSubOrderType())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid sub ordertype: "+dto.getSubOrderType());
		} else if (Util.isNullOrEmpty(dto.getIncomeTypeCode())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "incomeTypeCode : "+dto.getIncomeTypeCode());
		} else if (Util.isNullOrEmpty(dto.getIncomeTypeDetail())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "incomeTypeDetail : "+dto.getIncomeTypeDetail());
		} else if (Util.isNullOrEmpty(dto.getKinName())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinName : "+dto.getKinName());
		} else if (Util.isNullOrEmpty(dto.getKinCnic())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinCnic : "+dto.getKinCnic());
		} else if (Util.isNullOrEmpty(dto.getKinRelationship())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinRelationship : "+dto.getKinRelationship());
		} else if (Util.isNullOrEmpty(dto.getKnowMorePurposeOfAccount())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "knowMorePurposeOfAccount : "+dto.getKnowMorePurposeOfAccount());
		} else if (Util.isNullOrEmpty(dto.getKnowMoreOtherAccountDetails())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "knowMoreOtherAccountDetails : "+dto.getKnowMoreOtherAccountDetails());
		}
  }

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO) dto);
		return null;
	}

	@Override
	protected void sendCreateOrgOpeartorRequest(CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO) {
		CpsOrgOperatorRequestDTO dto = new CpsOrgOperatorRequestDTO();
		try {
			ObjectToObjectCopier.populateObject(cpsOrgCommunicatorDTO, dto);

			// The copied sub order type is replaced, so the operator service sees
			// CREATE_ORG_OPERATOR_M2_TOP instead of the top org type.
			dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M2_TOP.code());
			// A missing tracking id is replaced by Util.getRandomCode(10) so the request can still
			// be traced in the logs.
			if(Util.isNullOrEmpty(dto.getTrackingId()))
				dto.setTrackingId(Util.getRandomCode(10));

			loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "createOrgOperatorM2.Input", dto.getMsisdn(),dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(),  "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
			CpsResponseDTO cpsResponseDTO = createOrgOperatorM2Service.createOrgOperator(dto);
			loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "createOrgOperatorM2.clientResponse", cpsResponseDTO.getMsisdn(),cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());

		} catch (final Exception e) {
			try {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(),
					dto.getDeviceSerialNo(), "", dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
				// Only a BadRequestException whose data is a CpsResponseDTO is forwarded. Its
				// fields are copied into a fresh communicator DTO and sent with sendResultToApi.
				// Any other failure is only logged.
				if (e instanceof BadRequestException) {
					SerializableDTO dtoError = ((BadRequestException) e).getData();
					if (dtoError instanceof CpsResponseDTO) {
						CpsResponseDTO cpsResponseDTO = (CpsResponseDTO) dtoError;
						CpsOrgCommunicatorDTO orgCommunicatorDTO = new CpsOrgCommunicatorDTO();
						ObjectToObjectCopier.populateObject(cpsResponseDTO, orgCommunicatorDTO);
						sendResultToApi(orgCommunicatorDTO);
					}
				}
			} catch (final Exception ee) {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(),
					dto.getDeviceSerialNo(), "", dto, ee, Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
		}
	}

	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsOrgCommunicatorService.save((CpsOrgCommunicator) entity);
	}
}

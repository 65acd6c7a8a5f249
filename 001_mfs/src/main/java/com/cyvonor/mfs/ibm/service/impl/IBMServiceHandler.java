/*
 * Routes each IBM request to one back-end CPS service, chosen by the transaction's command ID, and
 * turns that service's result back into an IBM response. handleRequest resolves the command and
 * dispatches to a private handler. Every dispatched handler follows the same chain: a static
 * mapper builds the CPS request, the service returns a Mono, that Mono is zipped with the original
 * request, and the mapper's response method builds the reply. Only the C2C transfer handler adds a
 * repository read before mapping. Failures thrown while a chain is being built become a fixed
 * error reply through getExcpetionResponse, while errors the service Mono signals later pass
 * through to the subscriber.
 */
package com.cyvonor.mfs.ibm.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS_RESOLVER;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMerchtPayByCustResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMoneyTransferC2CResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCnicByMsisdnResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryIdentityInformationResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsCheckBalanceCommunicatorDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsCheckLimitIbmDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsCheckMsisdnCnicIbmDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsDepConfirmTransactionDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsInitTranMerchtPayByCustDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsInitTransMonyTrnsfrC2cDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsQueryCnicByMsisdnDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsQueryIdentityInfoCommunicatorDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsQuerycustomerInfoIbmDtoMapper;
import com.cyvonor.mfs.cpsservice.model.CPSTransferMoneyC2CRefItem;
import com.cyvonor.mfs.cpsservice.repository.CPSTransferMoneyC2CRefItemRepository;
import com.cyvonor.mfs.cpsservice.service.ICheckBalanceService;
import com.cyvonor.mfs.cpsservice.service.ICheckLimitIbmService;
import com.cyvonor.mfs.cpsservice.service.ICheckMsisdnCnicIbmService;
import com.cyvonor.mfs.cpsservice.service.IComfirmTransactionService;
import com.cyvonor.mfs.cpsservice.service.ICpsInitTranMerchtPayByCustService;
import com.cyvonor.mfs.cpsservice.service.ICpsInitTransMonyTrnsfrC2cService;
import com.cyvonor.mfs.cpsservice.service.IQueryCnicByMsisdnService;
import com.cyvonor.mfs.cpsservice.service.r5.IQueryCustomerInfoService;
import com.cyvonor.mfs.cpsservice.service.r5.IQueryIdentityInformationService;
import com.cyvonor.mfs.cpsservice.service.r5.IQueryIdentityInformationV2Service;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;
import com.cyvonor.mfs.ibm.response.Response;
import com.cyvonor.mfs.ibm.response.Result;
import com.cyvonor.mfs.ibm.service.IIBMServiceHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

/**
 * Spring singleton bean whose fields are only injected collaborators and a static logger, so
 * concurrent requests share those services but no per-request data.
 */
@Service
public class IBMServiceHandler implements IIBMServiceHandler {

	/**
	 * Turns the request's command ID string into the CPS_COMMANDS constant that handleRequest
	 * switches on.
	 */
	@Autowired
	CPS_COMMANDS_RESOLVER resolver;

	/**
	 * Used by checkBalance through checkBalance and by checkBalanceFullReactive through
	 * checkBalanceReactive.
	 */
	@Autowired
	ICheckBalanceService checkBalanceService;

	@Autowired
	ICheckMsisdnCnicIbmService checkMsisdnCnicIbmService;

	@Autowired
	ICheckLimitIbmService checkLimitIbmService;
	
	@Autowired
	IQueryCnicByMsisdnService queryCnicByMsisdnService;

	@Autowired
	IQueryIdentityInformationService queryIdentityInformationService;
	
	@Autowired
	IQueryCustomerInfoService queryCustomerInfoService;
	
	@Autowired
	IQueryIdentityInformationV2Service queryIdentityInformationV2Service;
	
	@Autowired
	ICpsInitTransMonyTrnsfrC2cService cpsInitTransMonyTrnsfrC2cService;
	
	@Autowired
	ICpsInitTranMerchtPayByCustService cpsInitTranMerchtPayByCustService;
	
	@Autowired
	IComfirmTransactionService comfirmTransactionService;
	
	/**
	 * Read only by the C2C transfer handler, which loads stored result items for the reply.
	 */
	@Autowired
	CPSTransferMoneyC2CRefItemRepository cPSTransferMoneyC2CRefItemRepository;
	
	private static final Logger logger = LoggerFactory.getLogger(IBMServiceHandler.class);

	/**
	 * The request and its transaction must be non-null, because the command ID is read outside any
	 * try block; a failure there is thrown to the caller rather than turned into an error reply.
	 */
	@Override
	public Mono<IBMBaseResponse> handleRequest(IBMBaseRequest request) {
		String commandId = request.getTransaction().getCommandID();
		// An unknown command resolves to null and skips the switch, so it gets the reply below.
		CPS_COMMANDS command = resolver.reslove(commandId);
		// The null check is required because in Java a switch on a null enum reference throws
		// NullPointerException.
		if (command != null)
		switch (command) {
		case InitTrans_CheckBalance:
			return checkBalance(request);
		case CheckMSISDNAndCNIC:
			return checkMSISDNAndCNIC(request);
		case InitTrans_CheckLimit:
			return checkLimit(request);
		case QueryCNICByMSISDN:
			return queryCNICByMSISDN(request);
		case QueryIdentityInformation:
			return querIdentityInformation(request);
		case QueryCustomerInfo:
			return querCustomerInfo(request);
		case QueryIdentityInformationV2:
			return querIdentityInformationV2(request);
		// This is the only case whose handler also reads the repository before building the reply.
		case InitTrans_MoneyTransferC2C:
			return getCPSTransferMoneyC2CRefItem(request);
		case InitTrans_MerchantPaymentByCustomer:
			return getCpsInitTranMerchtPayByCust(request);
		case ComfirmTransaction:
			return getCpsComfirmTransaction(request);
		}
		// Unknown commands and those the resolver knows but the switch does not list end up here.
		// The reply has only a system-internal-error code and description. Unlike
		// getExcpetionResponse, it has no originator conversation ID, no service status and no
		// Result.
		IBMBaseResponse responseDTO = new IBMBaseResponse();
		Response response = new Response();
		response.setResponseCode(CPS_RESPONSE_CODE.SYSTEM_INTERNAL_ERROR.code().toString());
		response.setResponseDesc("Service not found");
		responseDTO.setResponse(response);
		return Mono.just(responseDTO);
	}

	/**
	 * The MSISDN from the request is mapped into the CPS query, and the service Mono is zipped
	 * with the request and mapped to the reply. If the service Mono completes empty, zip also
	 * completes empty, so the subscriber receives no reply object at all.
	 */
	private Mono<IBMBaseResponse> queryCNICByMSISDN(IBMBaseRequest request) {
		try {
			Mono<CpsQueryCnicByMsisdnResultDTO> resultMono = queryCnicByMsisdnService
					.queryCnicByMsisdn(CpsQueryCnicByMsisdnDtoMapper.fromIBMRequestDTO(request));
			// Mono.just emits at once, so the zip emits as soon as resultMono emits its single
			// value.
			Mono<IBMBaseRequest> requestMono = Mono.just(request);
			Mono<Tuple2<CpsQueryCnicByMsisdnResultDTO, IBMBaseRequest>> tuple2 = Mono.zip(resultMono, requestMono);
			Mono<IBMBaseResponse> responseMono = tuple2.map(result -> {
				CpsQueryCnicByMsisdnResultDTO baseLegacyCommunicatorDTO = result.getT1();
				// The reply mapper takes the request captured by the lambda; the request held in
				// the tuple is the same object.
				return CpsQueryCnicByMsisdnDtoMapper.toIBMResponseDTO(baseLegacyCommunicatorDTO, request);
			});
			return responseMono;
		} catch (Throwable e) {
			logger.info("afterquerIdentityInformationlist upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}

	/**
	 * Uses the same mapper, service, zip and map chain as queryCNICByMSISDN, here with the MSISDN
	 * and CNIC check service. Its catch block prints the stack trace without writing to the
	 * logger.
	 */
	private Mono<IBMBaseResponse> checkMSISDNAndCNIC(IBMBaseRequest request) {
		try {
			Mono<CpsCheckMsisdnCnicIbmCommunicatorResultDTO> resultMono = checkMsisdnCnicIbmService
					.checkMsidnCnic(CpsCheckMsisdnCnicIbmDtoMapper.fromIBMRequestDTO(request));
			Mono<IBMBaseRequest> requestMono = Mono.just(request);
			Mono<Tuple2<CpsCheckMsisdnCnicIbmCommunicatorResultDTO, IBMBaseRequest>> tuple2 = Mono.zip(resultMono,
					requestMono);
			Mono<IBMBaseResponse> responseMono = tuple2.map(result -> {
				CpsCheckMsisdnCnicIbmCommunicatorResultDTO baseLegacyCommunicatorDTO = result.getT1();
				return CpsCheckMsisdnCnicIbmDtoMapper.toIBMResponseDTO(baseLegacyCommunicatorDTO, request);
			});
			return responseMono;
		} catch (Throwable e) {
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}

	/**
	 * The balance service returns a Mono already typed with the result DTO, so the map step needs
	 * no cast, unlike checkBalanceFullReactive.
	 */
	private Mono<IBMBaseResponse> checkBalance(IBMBaseRequest request) {
		try {
			Mono<CpsCheckBalanceCommunicatorResultDTO> resultMono = checkBalanceService
					.checkBalance(CpsCheckBalanceCommunicatorDtoMapper.fromIBMRequestDTO(request));
			Mono<IBMBaseRequest> requestMono = Mono.just(request);
			Mono<Tuple2<CpsCheckBalanceCommunicatorResultDTO, IBMBaseRequest>> tuple2 = Mono.zip(resultMono,
					requestMono);
			Mono<IBMBaseResponse> responseMono = tuple2.map(result -> {
				CpsCheckBalanceCommunicatorResultDTO baseLegacyCommunicatorDTO = result.getT1();
				return CpsCheckBalanceCommunicatorDtoMapper.toIBMResponseDTO(baseLegacyCommunicatorDTO, request);
			});
			return responseMono;
		} catch (Throwable e) {
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}

	/**
	 * Calls checkBalanceReactive, which yields a Mono of Object, and casts the value in the map
	 * step. If the value has another type, the ClassCastException is thrown inside map, so Reactor
	 * delivers it as an error signal and the try block does not catch it.
	 */
	private Mono<IBMBaseResponse> checkBalanceFullReactive(IBMBaseRequest request) {
		try {
			Mono<Object> resultMono = checkBalanceService
					.checkBalanceReactive(CpsCheckBalanceCommunicatorDtoMapper.fromIBMRequestDTO(request));
			Mono<IBMBaseRequest> requestMono = Mono.just(request);
			Mono<Tuple2<Object, IBMBaseRequest>> tuple2 = Mono.zip(resultMono, requestMono);
			Mono<IBMBaseResponse> responseMono = tuple2.map(result -> {
				Object obj = result.getT1();
				return CpsCheckBalanceCommunicatorDtoMapper.toIBMResponseDTO((CpsCheckBalanceCommunicatorResultDTO) obj,
						request);
			});
			return responseMono;
		} catch (Throwable e) {
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}

	/**
	 * Follows the same chain with the limit service. The CPS request DTO and the reply both come
	 * from CpsCheckLimitIbmDtoMapper.
	 */
	private Mono<IBMBaseResponse> checkLimit(IBMBaseRequest request) {
		try {
			Mono<CpsCheckLimitIbmCommunicatorResultDTO> resultMono = checkLimitIbmService
					.checkLimit(CpsCheckLimitIbmDtoMapper.fromIBMRequestDTO(request));
			Mono<IBMBaseRequest> requestMono = Mono.just(request);
			Mono<Tuple2<CpsCheckLimitIbmCommunicatorResultDTO, IBMBaseRequest>> tuple2 = Mono.zip(resultMono,
					requestMono);
			Mono<IBMBaseResponse> responseMono = tuple2.map(result -> {
				CpsCheckLimitIbmCommunicatorResultDTO baseLegacyCommunicatorDTO = result.getT1();
				return CpsCheckLimitIbmDtoMapper.toIBMResponseDTO(baseLegacyCommunicatorDTO, request);
			});
			return responseMono;
		} catch (Throwable e) {
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}

	/**
	 * Unlike the other handlers, this one creates the CPS request object itself and hands it, with
	 * the IBM request, to copyIBMRequestDTO. The service receives whatever that call returns.
	 */
	private Mono<IBMBaseResponse> querIdentityInformation(IBMBaseRequest request) {
		try {
			// A fresh DTO is made on every call, so concurrent requests never write to a shared
			// instance.
			CpsRequestDTO cpsRequestDTO = new CpsRequestDTO();
			Mono<CpsQueryIdentityInformationResultDTO> resultMono = queryIdentityInformationService
					.doRequest(CpsQueryIdentityInfoCommunicatorDtoMapper.copyIBMRequestDTO(request, cpsRequestDTO));
			Mono<IBMBaseRequest> requestMono = Mono.just(request);
			Mono<Tuple2<CpsQueryIdentityInformationResultDTO, IBMBaseRequest>> tuple2 = Mono.zip(resultMono,
					requestMono);
			Mono<IBMBaseResponse> responseMono = tuple2.map(result -> {
				CpsQueryIdentityInformationResultDTO baseLegacyCommunicatorDTO = result.getT1();
				return CpsQueryIdentityInfoCommunicatorDtoMapper.toIBMResponseDTO(baseLegacyCommunicatorDTO, request);
			});
			return responseMono;
		} catch (Throwable e) {
			logger.info("afterquerIdentityInformationlist upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}
	
	/**
	 * Follows the same chain with the customer-info service and CpsQuerycustomerInfoIbmDtoMapper
	 * for both directions.
	 */
	private Mono<IBMBaseResponse> querCustomerInfo(IBMBaseRequest request) {
		try {
			Mono<CpsQueryCustomerInfoResultDTO> resultMono = queryCustomerInfoService
					.doRequest(CpsQuerycustomerInfoIbmDtoMapper.fromIBMRequestDTO(request));
			Mono<IBMBaseRequest> requestMono = Mono.just(request);
			Mono<Tuple2<CpsQueryCustomerInfoResultDTO, IBMBaseRequest>> tuple2 = Mono.zip(resultMono,
					requestMono);
			Mono<IBMBaseResponse> responseMono = tuple2.map(result -> {
				CpsQueryCustomerInfoResultDTO baseLegacyCommunicatorDTO = result.getT1();
				return CpsQuerycustomerInfoIbmDtoMapper.toIBMResponseDTO(baseLegacyCommunicatorDTO, request);
			});
			return responseMono;
		} catch (Throwable e) {
			logger.info("querCustomerInfo upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}
	
	/**
	 * Reuses the identity-information mapper class through its V2 copy and V2 response methods and
	 * calls the V2 service. The result DTO type is the same as in querIdentityInformation.
	 */
	private Mono<IBMBaseResponse> querIdentityInformationV2(IBMBaseRequest request) {
		try {
			Mono<CpsQueryIdentityInformationResultDTO> resultMono = queryIdentityInformationV2Service
					.doRequest(CpsQueryIdentityInfoCommunicatorDtoMapper.copyIBMRequestDTOToQueryIdentityInformationV2DTO(request));
			Mono<IBMBaseRequest> requestMono = Mono.just(request);
			Mono<Tuple2<CpsQueryIdentityInformationResultDTO, IBMBaseRequest>> tuple2 = Mono.zip(resultMono,
					requestMono);
			Mono<IBMBaseResponse> responseMono = tuple2.map(result -> {
				CpsQueryIdentityInformationResultDTO baseLegacyCommunicatorDTO = result.getT1();
				return CpsQueryIdentityInfoCommunicatorDtoMapper.toIBMResponseDTOV2(baseLegacyCommunicatorDTO, request);
			});
			return responseMono;
		} catch (Throwable e) {
			logger.info("afterquerIdentityInformationlist upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}
	
	/**
	 * Starts a customer-to-customer transfer. The reply needs a second asynchronous read, of the
	 * stored result items, so the zipped pair is flat-mapped rather than mapped.
	 */
	private Mono<IBMBaseResponse> getCPSTransferMoneyC2CRefItem(IBMBaseRequest request) {
		try {
			Mono<CpsInitTransMoneyTransferC2CResultDTO> resultMono = cpsInitTransMonyTrnsfrC2cService
					.doRequest(CpsInitTransMonyTrnsfrC2cDtoMapper.copyIBMRequestDTOToCpsInitTransMoneyTransferC2CRequestDTO(request));
			Mono<IBMBaseRequest> requestMono = Mono.just(request);
			Mono<Tuple2<CpsInitTransMoneyTransferC2CResultDTO, IBMBaseRequest>> tuple2 = Mono.zip(resultMono,
					requestMono);
			// flatMap is required because the repository lookup returns its own publisher. With
			// map, the outcome would be a Mono nested in a Mono instead of the reply.
			Mono<IBMBaseResponse> responseMono = tuple2.flatMap(result -> {
				CpsInitTransMoneyTransferC2CResultDTO baseLegacyCommunicatorDTO = result.getT1();
				// the stored result items are loaded reactively for the response mapping
				// Items are matched by the result's id and the InitTrans_MoneyTransferC2C result
				// sub-order type. If none match, collectList yields an empty list, and the mapper
				// still receives that list.
				return cPSTransferMoneyC2CRefItemRepository.findCpsCommunicatorIdAndSubOrderType(baseLegacyCommunicatorDTO.getId(), CPS_SUB_ORDER_TYPE.InitTrans_MoneyTransferC2C_REUSLT.code()).collectList()
						.map((List<CPSTransferMoneyC2CRefItem> cPSTransferMoneyC2CRefItemList) -> CpsInitTransMonyTrnsfrC2cDtoMapper.toIBMResponseDTO(baseLegacyCommunicatorDTO, request, cPSTransferMoneyC2CRefItemList));
			});
			return responseMono;
		} catch (Throwable e) {
			logger.info("aftergetCPSTransferMoneyC2CRefItem upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}
	
	/**
	 * Follows the same chain with the merchant-payment service. The reply is built from the
	 * service result and the request only, without a repository read.
	 */
	private Mono<IBMBaseResponse> getCpsInitTranMerchtPayByCust(IBMBaseRequest request) {
		try {
			Mono<CpsInitTransMerchtPayByCustResultDTO> resultMono = cpsInitTranMerchtPayByCustService
					.doRequest(CpsInitTranMerchtPayByCustDtoMapper.copyIBMRequestDTOToCpsInitTranMerchtPayByCustRequestDTO(request));
			Mono<IBMBaseRequest> requestMono = Mono.just(request);
			Mono<Tuple2<CpsInitTransMerchtPayByCustResultDTO, IBMBaseRequest>> tuple2 = Mono.zip(resultMono,
					requestMono);
			Mono<IBMBaseResponse> responseMono = tuple2.map(result -> {
				CpsInitTransMerchtPayByCustResultDTO baseLegacyCommunicatorDTO = result.getT1();
				return CpsInitTranMerchtPayByCustDtoMapper.toIBMResponseDTO(baseLegacyCommunicatorDTO, request);
			});
			return responseMono;
		} catch (Throwable e) {
			logger.info("aftergetCPSTransferMoneyC2CRefItem upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}
	
	
	/**
	 * Calls confirm instead of doRequest on its service and is otherwise the same zip and map
	 * chain.
	 */
	private Mono<IBMBaseResponse> getCpsComfirmTransaction(IBMBaseRequest request) {
		try {
			
			Mono<CpsDepConfirmTransactionResultDTO> resultMono = comfirmTransactionService
					.confirm(CpsDepConfirmTransactionDtoMapper.copyIBMRequestDTOToCpsDepConfirmTransactionRequestDTO(request));
			
			
			Mono<IBMBaseRequest> requestMono = Mono.just(request);
			Mono<Tuple2<CpsDepConfirmTransactionResultDTO, IBMBaseRequest>> tuple2 = Mono.zip(resultMono,
					requestMono);
			Mono<IBMBaseResponse> responseMono = tuple2.map(result -> {
				CpsDepConfirmTransactionResultDTO baseLegacyCommunicatorDTO = result.getT1();
				return CpsDepConfirmTransactionDtoMapper.toIBMResponseDTO(baseLegacyCommunicatorDTO, request);
			});
			return responseMono;
		} catch (Throwable e) {
			logger.info("aftergetCPSTransferMoneyC2CRefItem upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}
	

	/**
	 * Builds the error reply for failures caught while a handler chain is assembled. It sets
	 * response code "-2" and service status "-1", copies the originator conversation ID from the
	 * request, and attaches an empty Result.
	 */
	private Mono<IBMBaseResponse> getExcpetionResponse(Throwable ex, IBMBaseRequest request) {
		IBMBaseResponse dto = new IBMBaseResponse();
		Response response = new Response();
		response.setResponseCode("-2");
		// For example, an IllegalArgumentException with message "bad amount" gives the description
		// "bad amount", while any NullPointerException gives the fixed text. An exception with no
		// message leaves the description null.
		if (ex instanceof NullPointerException) {
			response.setResponseDesc("Failed to process request, Contoso Error");
		} else {
			response.setResponseDesc(ex.getMessage());
		}
		// The ID comes from the same transaction object that handleRequest read the command ID
		// from, so this reply can be tied back to its request, unlike the fallback reply in
		// handleRequest.
		response.setOriginatorConversationID(request.getTransaction().getOriginatorConversationID());
		response.setServiceStatus("-1");
		dto.setResponse(response);
		// A Result object is always attached, but this method fills in none of its fields.
		Result result = new Result();
		dto.setResult(result);
		return Mono.just(dto);
	}
}

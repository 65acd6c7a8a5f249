/*
 * Sends an identity-information query as JSON to the CPS async endpoint and turns the reply into a
 * CpsQueryIdentityInformationResultDTO. The request call, base URL, timeout and error text are
 * inherited from BaseCpsServiceClient. A missing reply or the no-data marker becomes a result with
 * status KO and the inherited error message; any other reply is parsed as JSON. doRequestSync
 * reuses doRequest and blocks on its Mono.
 */
package com.cyvonor.mfs.cpsservice.client.service.r5.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryIdentityInformationResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.service.impl.BaseCpsServiceClient;
import com.cyvonor.mfs.cpsservice.client.service.r5.IQueryIdentityInformationClientService;
import com.cyvonor.mfs.cpsservice.client.util.Util;

import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class QueryIdentityInformationClientService extends BaseCpsServiceClient implements IQueryIdentityInformationClientService{

	public QueryIdentityInformationClientService() {
		super();
	}
	
	@Override
	public Mono<CpsQueryIdentityInformationResultDTO> doRequest(CpsRequestDTO cpsRequestDTO) throws Throwable {
		Long transactionId=cpsRequestDTO.getTransactionId();
		StringBuilder loggerText=new StringBuilder("migrateCustomerTrustLevel::"+transactionId+"::applicationId:"+applicationId);

		String url= cpsServiceBaseUrl+"/api/v1/cpsmfs/queryIdentityInformation/async";			
		String jsonData=cpsRequestDTO.buildJson();
		
		// The call runs here, when doRequest is invoked, not when the returned Mono is subscribed;
		// each Mono below only hands back a result that already exists.
		String response=processCPSRequest(loggerText
				, cpsRequestDTO.getApplicationId()
				, transactionId 
				, ""
				, jsonData
				, serviceRequestTimeoutInSeconds
				, url 
				, serviceTimeoutMsg
				, serviceErrorMsg);
		
		
		// A reply rejected by Util.isNotNullAndEmpty gives a KO result carrying serviceErrorMsg
		// instead of an exception; this check must come before the equalsIgnoreCase call below,
		// which would fail on a null reply.
		if (!Util.isNotNullAndEmpty(response)) {
			CpsQueryIdentityInformationResultDTO cpsQueryIdentityInformationResultDTO=new CpsQueryIdentityInformationResultDTO();
			cpsQueryIdentityInformationResultDTO.setStatus("KO");
			cpsQueryIdentityInformationResultDTO.setErrorMsg(serviceErrorMsg);
			
			return Mono.fromCallable(()->{
				return cpsQueryIdentityInformationResultDTO;
			});
		}
		
		// The #NODATAINRESPONSE# marker, matched without regard to case, is handled exactly like
		// an empty reply.
		if (response.equalsIgnoreCase("#NODATAINRESPONSE#")){
			CpsQueryIdentityInformationResultDTO cpsQueryIdentityInformationResultDTO=new CpsQueryIdentityInformationResultDTO();
			cpsQueryIdentityInformationResultDTO.setStatus("KO");
			cpsQueryIdentityInformationResultDTO.setErrorMsg(serviceErrorMsg);
			
			return Mono.fromCallable(()->{
				return cpsQueryIdentityInformationResultDTO;
			});
		}
		
		ObjectMapper objectMapper=new ObjectMapper();
		
		// Jackson's readValue throws on malformed JSON, and that exception leaves doRequest
		// directly rather than as an error signal inside the Mono.
		CpsQueryIdentityInformationResultDTO cpsQueryIdentityInformationResultDTO=objectMapper.readValue(response, CpsQueryIdentityInformationResultDTO.class);

		return Mono.fromCallable(()->{
			return cpsQueryIdentityInformationResultDTO;
		});
	}

	@Override
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception{
		return null;
	}

	@Override
	public CpsQueryIdentityInformationResultDTO doRequestSync(CpsRequestDTO cpsRequestDTO) throws Throwable{
		// Because doRequest has already made the call, block only unwraps the prebuilt result;
		// exceptions thrown by doRequest propagate from here unchanged.
		Mono<CpsQueryIdentityInformationResultDTO> pubResult=	doRequest(cpsRequestDTO);
		return pubResult.block();
	}
}

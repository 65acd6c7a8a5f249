/*
 * Declares the single entry point that turns an IBM request into a reactive IBM response.
 */
package com.cyvonor.mfs.ibm.service;

import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;

import reactor.core.publisher.Mono;

public interface IIBMServiceHandler {
	 Mono<IBMBaseResponse> handleRequest(IBMBaseRequest request);	
}

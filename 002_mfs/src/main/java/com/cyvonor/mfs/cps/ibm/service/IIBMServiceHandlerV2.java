/*
 * Second contract with the same single handleRequest shape, mapping request to response.
 */
package com.cyvonor.mfs.cps.ibm.service;

import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;

public interface IIBMServiceHandlerV2 {
    public IBMBaseResponse handleRequest(final IBMBaseRequest request);
}

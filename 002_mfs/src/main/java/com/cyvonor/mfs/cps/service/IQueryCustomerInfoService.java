/*
 * Service contract for the customer-info query. queryCustomerInfo takes a CpsRequestDTO, and two
 * methods take a CpsResultInputDTO: one returns a result DTO, and the other returns nothing.
 * queryCustomerInfoFind looks a record up from a CpsRequestFindDTO. Every method declares
 * Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQuerycustomerInfoIbmDTO;

public interface IQueryCustomerInfoService {

    CpsQueryCustomerInfoResultDTO queryCustomerInfo(CpsRequestDTO request) throws Exception;

    CpsQueryCustomerInfoResultDTO queryCustomerInfoResult(CpsResultInputDTO inputDTO) throws Exception;

    void processQueryIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    CpsQuerycustomerInfoIbmDTO queryCustomerInfoFind(CpsRequestFindDTO cpsRequestFindDTO) throws Exception;

}

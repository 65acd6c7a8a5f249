/*
 * HTTP-level contract for the customer-info query. One method sends a query DTO and returns that
 * same DTO type, and a second method builds the same type from a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQuerycustomerInfoIbmDTO;

public interface IQueryCustomerInfoHttpService {

    CpsQuerycustomerInfoIbmDTO queryCustomerInfo(CpsQuerycustomerInfoIbmDTO dto) throws Exception;

    CpsQuerycustomerInfoIbmDTO queryCustomerInfoResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}

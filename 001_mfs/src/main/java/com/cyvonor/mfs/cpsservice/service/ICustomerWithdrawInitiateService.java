package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.ICustomerWithdrawInitiateClientService;

/**
 * customer withdraw initiate Service
 */
public interface ICustomerWithdrawInitiateService extends ICustomerWithdrawInitiateClientService {
}

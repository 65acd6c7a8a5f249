package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.ICustomerDepositInitiateClientService;

/**
 * customer deposit initiate Service
 */
public interface ICustomerDepositInitiateService extends ICustomerDepositInitiateClientService {
}

package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.ICustomerDepositConfirmClientService;

/**
 * customer deposit confirm Service
 */
public interface ICustomerDepositConfirmService extends ICustomerDepositConfirmClientService {
}

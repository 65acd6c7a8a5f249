package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.ICustomerDepositConfirmClientService;

/**
 *  Comfirm Transaction Service
 */
public interface IComfirmTransactionService extends ICustomerDepositConfirmClientService {
}

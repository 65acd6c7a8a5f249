package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.ICustomerDepositConfirmClientService;

/**
 * Otc Confirm Service
 */
public interface IOtcConfirmService extends ICustomerDepositConfirmClientService {

}

package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.ICheckMsisdnCnicClientService;

/**
 * CheckMsisdn Cnic Validation Service
 */
public interface ICheckMsisdnCnicIbmService extends ICheckMsisdnCnicClientService {
}

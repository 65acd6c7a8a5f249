package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.ICheckIdentityAndCnicClientService;

/**
 * Check Identity And Cnic Service
 */
public interface ICheckIdentityAndCnicService extends ICheckIdentityAndCnicClientService {
}

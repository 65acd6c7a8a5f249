package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.ICheckLimitClientService;

/**
 * Check Limit Service
 */
public interface ICheckLimitIbmService extends ICheckLimitClientService {}

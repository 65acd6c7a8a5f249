package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.IResetMpinClientService;

/**
 * Customer ResetMPIN Service
 */
public interface IResetMpinService extends IResetMpinClientService {}

package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.ICustomerChangeStatusLegacyClientService;

/** CustomerChangeStatus Service */
public interface ICustomerChangeStatusLegacyService extends ICustomerChangeStatusLegacyClientService {}

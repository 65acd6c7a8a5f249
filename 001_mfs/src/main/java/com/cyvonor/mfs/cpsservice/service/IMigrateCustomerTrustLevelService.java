package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.IMigrateCustomerTrustLevelClientService;

/** migrate customer trust level Service */
public interface IMigrateCustomerTrustLevelService extends IMigrateCustomerTrustLevelClientService {}

package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.service.IQueryCnicByMsisdnClientService;

/**
 * query cnic by msisdn Service
 */
public interface IQueryCnicByMsisdnService extends IQueryCnicByMsisdnClientService {

}

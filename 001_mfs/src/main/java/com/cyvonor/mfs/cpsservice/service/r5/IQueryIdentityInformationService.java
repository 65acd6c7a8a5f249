/*
 * Adds no methods; it re-exposes IQueryIdentityInformationClientService under this service
 * package.
 */
package com.cyvonor.mfs.cpsservice.service.r5;

import com.cyvonor.mfs.cpsservice.client.service.r5.IQueryIdentityInformationClientService;

public interface IQueryIdentityInformationService extends IQueryIdentityInformationClientService {

}

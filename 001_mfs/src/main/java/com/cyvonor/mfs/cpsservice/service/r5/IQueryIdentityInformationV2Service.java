/*
 * Adds no methods; it re-exposes IQueryIdentityInformationV2ClientService under this service
 * package.
 */
package com.cyvonor.mfs.cpsservice.service.r5;

import com.cyvonor.mfs.cpsservice.client.service.r5.IQueryIdentityInformationV2ClientService;

public interface IQueryIdentityInformationV2Service extends IQueryIdentityInformationV2ClientService {

}

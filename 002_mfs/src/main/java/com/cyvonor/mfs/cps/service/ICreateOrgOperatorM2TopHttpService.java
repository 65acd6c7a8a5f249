/*
 * Adds no members; it gives the M2 top operator case its own subtype of
 * IBaseCreateOrgOperatorHttpService.
 */
package com.cyvonor.mfs.cps.service;

public interface ICreateOrgOperatorM2TopHttpService extends IBaseCreateOrgOperatorHttpService {
	
}

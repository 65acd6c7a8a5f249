/*
 * Adds no members; it is an M2 top subtype that inherits all of IBaseCreateOrgOperatorService.
 */
package com.cyvonor.mfs.cps.service;

public interface ICreateOrgOperatorM2TopService extends IBaseCreateOrgOperatorService {
	
}

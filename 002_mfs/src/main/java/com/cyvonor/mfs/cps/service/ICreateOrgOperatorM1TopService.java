/*
 * Adds no members; it is an M1 top subtype that inherits all of IBaseCreateOrgOperatorService.
 */
package com.cyvonor.mfs.cps.service;

public interface ICreateOrgOperatorM1TopService extends IBaseCreateOrgOperatorService {
	
}

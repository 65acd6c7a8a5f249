/*
 * Declares removal of an organization state tag. Both calls return a CpsQueryAddRemovOrgStateDTO,
 * the same type the state tag query uses.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryAddRemovOrgStateDTO;

public interface IRemoveOrgStateTagHttpService {

	CpsQueryAddRemovOrgStateDTO removeOrgStateTag(CpsQueryAddRemovOrgStateDTO dto) throws Exception;

	CpsQueryAddRemovOrgStateDTO removeOrgStateTagResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}

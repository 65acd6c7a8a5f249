/*
 * Declares the organization state tag query. Both calls return a CpsQueryAddRemovOrgStateDTO, the
 * same type that IRemoveOrgStateTagHttpService uses.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryAddRemovOrgStateDTO;

public interface IQueryOrgStateTagHttpService {

	CpsQueryAddRemovOrgStateDTO queryOrgStateTag(CpsQueryAddRemovOrgStateDTO dto) throws Exception;

	CpsQueryAddRemovOrgStateDTO queryOrgStateTagResult(CpsResultInputDTO resultInputDTO) throws Exception;

}

/*
 * Communicator-level contract for adding an org state tag: one method sends a
 * CpsQueryAddRemovOrgStateDTO, and the other takes a CpsResultInputDTO; both return that same DTO
 * type.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryAddRemovOrgStateDTO;

public interface IAddOrgStateTagHttpService {
    CpsQueryAddRemovOrgStateDTO addOrgStateTag(CpsQueryAddRemovOrgStateDTO communicator) throws Exception;
    CpsQueryAddRemovOrgStateDTO addOrgStateTagResult(CpsResultInputDTO input) throws Exception;
}

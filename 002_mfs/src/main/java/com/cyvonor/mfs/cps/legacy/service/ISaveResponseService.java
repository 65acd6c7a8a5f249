/*
 * Declares two void saveResponse overloads, each taking a service, a model object and a DTO. Java
 * picks the overload at compile time from the static argument types.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.legacy.service.impl.BaseCpsLegacyService;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.service.impl.BaseCpsService;

public interface ISaveResponseService {

    /**
     * This overload takes the legacy trio: BaseCpsLegacyService, BaseLegacyCommunicator and
     * BaseLegacyCommunicatorDTO.
     */
    public  void saveResponse(BaseCpsLegacyService baseCpsLegacyService, BaseLegacyCommunicator baseLegacyCommunicator, BaseLegacyCommunicatorDTO baseLegacyCommunicatorDTO);

    /**
     * This overload takes the API trio instead: BaseCpsService, BaseApiCommunicator and
     * BaseCommunicatorDTO.
     */
    public void saveResponse(BaseCpsService baseCpsService, BaseApiCommunicator baseApiCommunicator, BaseCommunicatorDTO baseCommunicatorDTO);

}

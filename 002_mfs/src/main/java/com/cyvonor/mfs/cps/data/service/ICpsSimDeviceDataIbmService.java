/*
 * Declares the data-access contract for CpsSimDeviceDataIbm records: two save variants, create,
 * update of an identified record, a filtered and paged list of DTOs, a count for the same filter,
 * and retrieval of a single DTO by its id.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsSimDeviceDataIbmDTO;
import com.cyvonor.mfs.cps.model.CpsSimDeviceDataIbm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsSimDeviceDataIbmService {

    public CpsSimDeviceDataIbm save(CpsSimDeviceDataIbmDTO CpsSimDeviceDataIbmDTO) throws Exception;

    public CpsSimDeviceDataIbm save(CpsSimDeviceDataIbm cpsSimDeviceDataIbm) throws Exception;

    public CpsSimDeviceDataIbm create(CpsSimDeviceDataIbmDTO CpsSimDeviceDataIbmDTO) throws Exception;

    public CpsSimDeviceDataIbm update(Long id, CpsSimDeviceDataIbmDTO cpsSimDeviceDataIbmDTO) throws Exception;

    public List<CpsSimDeviceDataIbmDTO> getListByCriteria(CpsSimDeviceDataIbmDTO CpsSimDeviceDataIbmDTO, Pageable pageable) throws Exception;

    public Long getCountByCriteria(CpsSimDeviceDataIbmDTO cpsSimDeviceDataIbmDTO) throws Exception;

    public CpsSimDeviceDataIbmDTO getDtoById(Long id) throws Exception;


}

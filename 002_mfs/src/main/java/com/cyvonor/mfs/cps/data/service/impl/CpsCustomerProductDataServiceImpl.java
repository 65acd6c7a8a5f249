/*
 * Turns the product list carried in a product communicator DTO into stored CpsCustomerProductData
 * rows, with one repository write per product. Each row copies the parent's id and header fields
 * before it is mapped to an entity and saved, and the generated id is written back into the same
 * DTO in the list.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerProductDataService;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductDataDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCustomerProductDataDtoMapper;
import com.cyvonor.mfs.cps.model.CpsCustomerProductData;
import com.cyvonor.mfs.cps.repository.CpsCustomerProductDataRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CpsCustomerProductDataServiceImpl implements ICpsCustomerProductDataService {

	/**
	 * Field injection means the repository is set only when Spring builds the bean; an instance
	 * made with new has a null repository.
	 */
	@Autowired
	private CpsCustomerProductDataRepository cpsCustomerProductDataRepository;

	/**
	 * One row per product of the result, linked to the stored communicator row. A result without
	 * products stores nothing.
	 */
	@Override
	public void save(CpsCustomerProductCommDTO dto) throws Exception {
		// A null parent throws a checked Exception, whereas a null or empty product list returns
		// without writing anything.
		if (dto == null) {
			throw new Exception("dto is null");
		}
		List<CpsCustomerProductDataDTO> cpsProductDataDTOList = dto.getCpsProductDataDTOList();
		if (Util.isNullOrEmpty(cpsProductDataDTOList)) {
			return;
		}
		for (CpsCustomerProductDataDTO productDataDTO : cpsProductDataDTOList) {
			// The parent id is copied as it stands, so if the parent has no id yet, each row gets
			// a null link.
			productDataDTO.setCpsCustomerProductCommId(dto.getId());
			productDataDTO.setCnicNo(dto.getCnicNo());
			productDataDTO.setMsisdn(dto.getMsisdn());
			productDataDTO.setOrderType(dto.getOrderType());
			productDataDTO.setSubOrderType(dto.getSubOrderType());
			productDataDTO.setUserName(dto.getUserName());
			productDataDTO.setApplicationId(dto.getApplicationId());
			// Each row takes its own timestamp, so rows from one call can differ slightly.
			productDataDTO.setCreatedDate(DateUtil.getCurrentTimeStamp());
			CpsCustomerProductData entity = new CpsCustomerProductData();
			CpsCustomerProductDataDtoMapper.mapDtoToEntity(productDataDTO, entity);
			// saveAndFlush pushes each insert to the database at once instead of waiting for the
			// commit.
			entity = cpsCustomerProductDataRepository.saveAndFlush(entity);
			// Writing the id back means the caller's DTO list holds the stored ids after the call.
			productDataDTO.setId(entity.getId());
		}
	}

}

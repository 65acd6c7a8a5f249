package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;

public interface ICpsCustomerProductDataService {

	/**
	 * Stores the product rows of a QueryCustomerProducts result.
	 */
	public void save(CpsCustomerProductCommDTO dto) throws Exception;

}

package com.cyvonor.mfs.cps.service.cache;

/**
 * Cached settings of the RegisterCustomer order.
 */
public interface ICpsRegisterCustomerCacheService {

	/**
	 * The CPS ID type value sent with a customer's CNIC.
	 */
	public String getIDTypeValue();

}

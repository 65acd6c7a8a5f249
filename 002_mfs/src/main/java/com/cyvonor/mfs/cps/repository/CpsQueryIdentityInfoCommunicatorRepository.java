/*
 * Stores CpsQueryIdentityInfoCommunicator entities by Long id and adds a JPQL lookup on
 * transaction id together with order type.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsQueryIdentityInfoCommunicator;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface CpsQueryIdentityInfoCommunicatorRepository extends JpaRepository<CpsQueryIdentityInfoCommunicator, Long> {
	
	
	@Query("select qc from CpsQueryIdentityInfoCommunicator qc where qc.transactionId= :transactionId and qc.orderType= :orderType ")
	List<CpsQueryIdentityInfoCommunicator> findByTransactionIdOrderType(Long transactionId, String  orderType);

}

/*
 * Spring Data JPA access to CpsRefundMerchantPayment entities by Long id, with inherited methods
 * only.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.CpsRefundMerchantPayment;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CpsRefundMerchantPaymentRepository extends JpaRepository<CpsRefundMerchantPayment, Long> {

}

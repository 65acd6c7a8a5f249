/*
 * Service contract for CpsRefundMerchantPayment records: save, create and update take a DTO and
 * return the entity, while the lookups return DTOs by id, by paged criteria, or by a
 * CpsRequestFindDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsRefundMerchantPaymentDTO;
import com.cyvonor.mfs.cps.model.CpsRefundMerchantPayment;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Service Interface for managing CpsRefundMerchantPayment.
 */
public interface ICpsRefundMerchantPaymentService {

    /**
     * Overloaded with the entity-taking save below; the static argument type decides which one is
     * called.
     */
    CpsRefundMerchantPayment save(CpsRefundMerchantPaymentDTO cpsRefundMerchantPaymentDTO) throws Exception;

    CpsRefundMerchantPayment create(CpsRefundMerchantPaymentDTO cpsRefundMerchantPaymentDTO) throws Exception;

    CpsRefundMerchantPayment update(Long id, CpsRefundMerchantPaymentDTO cpsRefundMerchantPaymentDTO) throws Exception;

    List<CpsRefundMerchantPaymentDTO> getListByCriteria(CpsRefundMerchantPaymentDTO cpsRefundMerchantPaymentDTO, Pageable pageable) throws Exception;

    /**
     * Uses the same criteria DTO as getListByCriteria but without a Pageable, returning one Long
     * count.
     */
    Long getCountByCriteria(CpsRefundMerchantPaymentDTO cpsRefundMerchantPaymentDTO) throws Exception;

    CpsRefundMerchantPaymentDTO getDtoById(Long id) throws Exception;

    CpsRefundMerchantPayment save(CpsRefundMerchantPayment cpsRefundMerchantPayment) throws Exception;

    /**
     * Uses the shared CpsRequestFindDTO as criteria instead of the entity DTO.
     */
    List<CpsRefundMerchantPaymentDTO> find(CpsRequestFindDTO findDTO, Pageable pageable) throws Exception;
}

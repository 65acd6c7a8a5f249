/*
 * Keeps CPSTransferMoneyC2CRefItem records with reactive CRUD and adds one hand-written SQL lookup
 * that selects them by communicator id and sub order type.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CPSTransferMoneyC2CRefItem;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface CPSTransferMoneyC2CRefItemRepository extends ReactiveCrudRepository<CPSTransferMoneyC2CRefItem, Long> {


    /**
     * A row is returned only when both columns match, and a null argument matches nothing because
     * SQL equality with NULL is never true, so the Flux may be empty.
     */
    @Query("SELECT * FROM CPS_REF_ITM_MONY_TRNSFR_C2C_V2 WHERE CPS_COMMUNICATOR_ID = :cpsCommunicatorId and SUB_ORDER_TYPE = :subOrderType")
    public Flux<CPSTransferMoneyC2CRefItem> findCpsCommunicatorIdAndSubOrderType(Long cpsCommunicatorId, String subOrderType);

}

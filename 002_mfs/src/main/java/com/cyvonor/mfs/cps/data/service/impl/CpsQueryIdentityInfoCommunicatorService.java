/*
 * Stores and looks up identity-info communicator records, using a JPA repository for id lookups
 * and saves and Criteria API queries for filtered lists and counts. Saving with a DTO goes through
 * saveData, which loads the row by id or starts a new one, stamps dates and a default PENDING
 * status on the DTO, maps it onto the entity, then persists with saveAndFlush. The list and count
 * queries share one where-clause builder, so a count always matches the list filter. Unpaged lists
 * hold at most 20 rows, newest id first. The two find methods load communicator DTOs, then attach
 * to each one the identity-data rows whose communicator id equals its id.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.exception.ResourceNotFoundException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsIdentityDataService;
import com.cyvonor.mfs.cps.data.service.ICpsQueryIdentityInfoCommunicatorService;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsQueryIdentityInfoCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.ISaveResponseService;
import com.cyvonor.mfs.cps.model.CpsQueryIdentityInfoCommunicator;
import com.cyvonor.mfs.cps.repository.CpsQueryIdentityInfoCommunicatorRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CpsQueryIdentityInfoCommunicatorService implements ICpsQueryIdentityInfoCommunicatorService {

    private static final Logger logger = LoggerFactory.getLogger(CpsQueryIdentityInfoCommunicatorService.class);


    @Autowired
    private CpsQueryIdentityInfoCommunicatorRepository cpsQueryIdentityInfoCommunicatorRepository;

    @Autowired
    ICpsIdentityDataService cpsIdentityDataService;

    @Autowired
    ISaveResponseService saveResponseService;

    /**
     * Used only for the Criteria queries in the list and count methods; id lookups and saves go
     * through the repository instead.
     */
    @PersistenceContext
    private EntityManager entityManager;


    /**
     * Runs in its own new transaction. A null DTO is rejected here with a plain Exception, before
     * saveData would raise ResourceNotFoundException.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public CpsQueryIdentityInfoCommunicator save(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {
        validateSave(dto);
        return saveData(dto);
    }

    /**
     * Forces PENDING status and a fresh created date whatever the DTO held. If the DTO carries the
     * id of an existing row, saveData still treats the call as an update, so the DTO ends up with
     * both a created and an updated date.
     */
    @Override
    public CpsQueryIdentityInfoCommunicator create(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {
        if (Util.isNull(dto)) {
            throw new ResourceNotFoundException("dto is null");
        }
        dto.setStatus(Status.PENDING.code().toString());
        dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
        return saveData(dto);
    }

    /**
     * The path id overwrites any id in the DTO. If no row has that id, saveData builds a new
     * entity rather than failing.
     */
    @Override
    public CpsQueryIdentityInfoCommunicator update(Long id, CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {
        if (Util.isNull(dto)) {
            throw new ResourceNotFoundException("dto is null");
        }
        if (Util.isNull(id)) {
            throw new ResourceNotFoundException("id is null");
        }
        dto.setId(id);
        return saveData(dto);
    }

    /**
     * Decides insert or update by lookup: an id of 5 that is found yields the stored entity and an
     * updated date, while a null or unknown id yields a new entity and a created date. Status
     * defaults to PENDING only when the DTO has none, so a status the caller gives survives an
     * insert.
     */
    private CpsQueryIdentityInfoCommunicator saveData(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {
        if (Util.isNull(dto)) {
            throw new ResourceNotFoundException("dto is null");
        }
        CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator = null;
        if (Util.isNotNull(dto.getId())) {
            Optional<CpsQueryIdentityInfoCommunicator> optional = cpsQueryIdentityInfoCommunicatorRepository.findById(dto.getId());
            if (optional.isPresent()) {
                cpsQueryIdentityInfoCommunicator = optional.get();
            }
        }
        if (Util.isNull(cpsQueryIdentityInfoCommunicator)) {
            cpsQueryIdentityInfoCommunicator = new CpsQueryIdentityInfoCommunicator();
            if (dto.getStatus() == null)
                dto.setStatus(Status.PENDING.code().toString());
            dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
        } else {
            dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());
        }
        // The mapper copies DTO fields onto the entity, so the timestamps and status must already
        // be set on the DTO above for them to reach the stored row.
        CpsQueryIdentityInfoCommunicatorDtoMapper.mapDtoToEntity(dto, cpsQueryIdentityInfoCommunicator);
        cpsQueryIdentityInfoCommunicator = save(cpsQueryIdentityInfoCommunicator);
        // Writes the persisted id back into the caller's DTO, so a DTO used for an insert now
        // holds the generated id.
        dto.setId(cpsQueryIdentityInfoCommunicator.getId());
        return cpsQueryIdentityInfoCommunicator;
    }

    /**
     * saveAndFlush makes the SQL run at once, so constraint errors show up inside this call, and
     * the returned entity holds its generated id.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public CpsQueryIdentityInfoCommunicator save(CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator) throws Exception {
        if (Util.isNull(cpsQueryIdentityInfoCommunicator)) {
            throw new ResourceNotFoundException("cpsQueryIdentityInfoCommunicator is null");
        }
        cpsQueryIdentityInfoCommunicator = cpsQueryIdentityInfoCommunicatorRepository.saveAndFlush(cpsQueryIdentityInfoCommunicator);
        return cpsQueryIdentityInfoCommunicator;
    }

    private void validateSave(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {
        if (dto == null) {
            throw new Exception("dto is null");
        }
    }

    /**
     * The predicate starts as an empty conjunction, which matches every row, so each filter can
     * simply be ANDed on. The DTO must not be null, because setWhereClause reads its getters
     * directly.
     */
    @Override
    public List<CpsQueryIdentityInfoCommunicatorDTO> getListByCriteria(CpsQueryIdentityInfoCommunicatorDTO dto, Pageable pageable) throws Exception {
        CriteriaBuilder builder = entityManager.getCriteriaBuilder();
        CriteriaQuery<CpsQueryIdentityInfoCommunicator> query = builder.createQuery(CpsQueryIdentityInfoCommunicator.class);
        Root<CpsQueryIdentityInfoCommunicator> from = query.from(CpsQueryIdentityInfoCommunicator.class);
        Predicate predicate = builder.conjunction();
        predicate = setWhereClause(dto, builder, predicate, from);
        List<CpsQueryIdentityInfoCommunicator> result = null;
        query = addSortBy(builder, from, query, predicate, pageable);
        // The offset comes from the page number times the page size. Page 2 with size 10 gives
        // offset 20, which returns rows 21 to 30 in sort order.
        if (pageable != null) {
            result = entityManager.createQuery(query)
                    .setFirstResult((int) pageable.getOffset())
                    .setMaxResults(pageable.getPageSize())
                    .getResultList();
        } else {
            // Without paging, at most 20 rows come back. addSortBy has ordered them by id
            // descending, so these are the 20 newest matches.
            result = entityManager.createQuery(query)
                    .setFirstResult(0)
                    .setMaxResults(20)
                    .getResultList();
        }

        List<CpsQueryIdentityInfoCommunicatorDTO> resultDTOList = CpsQueryIdentityInfoCommunicatorDtoMapper.fromEntityList(result);
        return resultDTOList;
    }

    private List<CpsQueryIdentityInfoCommunicatorDTO> getListByCriteria(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {
        return getListByCriteria(dto, null);
    }

    /**
     * Applies the same where clause as the list query but ignores paging and sorting, so it gives
     * the total number of matches across all pages.
     */
    @Override
    public Long getCountByCriteria(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {
        CriteriaBuilder builder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Long> query = builder.createQuery(Long.class);

        Root<CpsQueryIdentityInfoCommunicator> from = query.from(CpsQueryIdentityInfoCommunicator.class);

        Predicate predicate = builder.conjunction();
        predicate = setWhereClause(dto, builder, predicate, from);
        query.where(predicate);
        query.select(builder.count(from));
        Long total = entityManager.createQuery(query).getSingleResult();

        return total;
    }

    /**
     * updatedBy, id and status must match exactly. cnicNo, msisdn and subOrderType match as
     * substrings, so a cnicNo of "123" matches any stored value that contains "123". The three
     * substring filters are skipped when their value is null or empty.
     */
    private Predicate setWhereClause(CpsQueryIdentityInfoCommunicatorDTO dto, CriteriaBuilder builder,
                                     Predicate predicate, Root<CpsQueryIdentityInfoCommunicator> from) {

        if (dto.getUpdatedBy() != null) {
            predicate = builder.and(predicate,
                    builder.equal(from.get("updatedBy"), dto.getUpdatedBy())
            );
        }

        if (dto.getId() != null) {
            predicate = builder.and(predicate,
                    builder.equal(from.get("id"), dto.getId())
            );
        }
        if (Util.isNotNull(dto.getStatus())) {
            predicate = builder.and(predicate,
                    builder.equal(from.get("status"), dto.getStatus())
            );
        }
        if (Util.isNotNullAndEmpty(dto.getCnicNo())) {
            predicate = builder.and(predicate,
                    builder.like(from.get("cnicNo"), "%" + dto.getCnicNo() + "%")
            );
        }
        if (Util.isNotNullAndEmpty(dto.getMsisdn())) {
            predicate = builder.and(predicate,
                    builder.like(from.get("msisdn"), "%" + dto.getMsisdn() + "%")
            );
        }
        if (Util.isNotNullAndEmpty(dto.getSubOrderType())) {
            predicate = builder.and(predicate,
                    builder.like(from.get("subOrderType"), "%" + dto.getSubOrderType() + "%")
            );
        }

        return predicate;
    }


    /**
     * Every path sets the where clause on the query: the null-pageable branch, the branch with a
     * non-null sort, and the fallback. Ordering falls back to id descending whenever no sort
     * orders are given.
     */
    private CriteriaQuery<CpsQueryIdentityInfoCommunicator> addSortBy(CriteriaBuilder builder, Root<CpsQueryIdentityInfoCommunicator> from,
                                                                      CriteriaQuery<CpsQueryIdentityInfoCommunicator> query,
                                                                      Predicate predicate, Pageable pageable) {
        if (pageable == null) {

            query.where(predicate).orderBy(builder.desc(from.get("id")));
            return query;
        }

        List<Order> orderList = new ArrayList<>();
        Sort sort = pageable.getSort();
        if (sort != null) {
            query = query.where(predicate);
            Iterator<Sort.Order> orderIterator = sort.iterator();
            while (orderIterator.hasNext()) {
                Sort.Order order = orderIterator.next();
                // Sort properties must be entity attribute names, because from.get rejects an
                // unknown name with an IllegalArgumentException while the query is being built.
                String property = order.getProperty();
                Sort.Direction direction = order.getDirection();
                if (direction.isAscending()) {
                    orderList.add(builder.asc(from.get(property)));
                } else {
                    orderList.add(builder.desc(from.get(property)));
                }
            }
        }
        if (orderList.isEmpty()) {
            query.where(predicate).orderBy(builder.desc(from.get("id")));
        } else {
            query.orderBy(orderList);
        }
        return query;
    }

    /**
     * Runs in its own new transaction. It throws rather than returning null when the id is absent,
     * and the find-by-ids method below relies on that.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public CpsQueryIdentityInfoCommunicatorDTO getDtoById(Long id) throws Exception {
        CpsQueryIdentityInfoCommunicator nadraCommunicator = null;
        Optional<CpsQueryIdentityInfoCommunicator> optional = cpsQueryIdentityInfoCommunicatorRepository.findById(id);
        if (optional.isEmpty()) {
            throw new ResourceNotFoundException("data not found for id=" + id);
        }

        nadraCommunicator = optional.get();
        CpsQueryIdentityInfoCommunicatorDTO nadraCommunicatorDTO = CpsQueryIdentityInfoCommunicatorDtoMapper.fromEntity(nadraCommunicator);
        return nadraCommunicatorDTO;
    }

    @Override
    public CpsQueryIdentityInfoCommunicatorDTO getDtoByCnicNo(String cnicNo) throws Exception {
        // Only null is rejected here. An empty string adds no cnicNo filter, so it searches the 20
        // newest rows of any cnicNo and then fails the exact-match check unless a stored cnicNo is
        // also empty.
        if (Util.isNull(cnicNo)) {
            throw new ResourceNotFoundException("cnicNo is null");
        }
        CpsQueryIdentityInfoCommunicatorDTO nadraCommunicatorDTO = new CpsQueryIdentityInfoCommunicatorDTO();
        nadraCommunicatorDTO.setCnicNo(cnicNo);
        // This goes through the unpaged path, so at most 20 substring candidates come back, newest
        // first. The first of them whose cnicNo equals the given value exactly is returned.
        List<CpsQueryIdentityInfoCommunicatorDTO> nadraCommunicatorDTOs = getListByCriteria(nadraCommunicatorDTO);

        if (Util.isNullOrEmpty(nadraCommunicatorDTOs)) {
            throw new ResourceNotFoundException("data not found for cnicNo=" + cnicNo);
        }
        for (CpsQueryIdentityInfoCommunicatorDTO candidateDTO : nadraCommunicatorDTOs) {
            if (cnicNo.equals(candidateDTO.getCnicNo())) {
                return candidateDTO;
            }
        }
        // Reached when substring candidates exist but none is equal. An exact match that lies
        // beyond the 20 newest candidates also ends here.
        throw new ResourceNotFoundException("data not found for cnicNo=" + cnicNo);
    }

    /**
     * Properties that the find DTO shares with the communicator DTO are copied across and become
     * filters. Each communicator row returned then triggers its own unpaged identity-data query.
     * Exceptions are rethrown as they are.
     */
    @Override
    public List<CpsQueryIdentityInfoCommunicatorDTO> queryIdentityWithCpsIdentityDataDTOFind(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable) throws Exception {
        try {
            CpsQueryIdentityInfoCommunicatorDTO cpsQueryIdentityInfoCommunicatorDTO = new CpsQueryIdentityInfoCommunicatorDTO();
            ObjectToObjectCopier.populateObject(cpsRequestFindDTO, cpsQueryIdentityInfoCommunicatorDTO);
            List<CpsQueryIdentityInfoCommunicatorDTO> cpsQueryIdentityInfoCommunicatorDTOs = getListByCriteria(cpsQueryIdentityInfoCommunicatorDTO, pageable);
            for (CpsQueryIdentityInfoCommunicatorDTO dtoDb : cpsQueryIdentityInfoCommunicatorDTOs) {
                CpsIdentityDataDTO cpsIdentityDataDTO = new CpsIdentityDataDTO();
                cpsIdentityDataDTO.setCpsCommunicatorId(dtoDb.getId());
                List<CpsIdentityDataDTO> cpsIdentityDataDTOList = cpsIdentityDataService.getListByCriteria(cpsIdentityDataDTO, null);
                dtoDb.setCpsIdentityDataDTOList(cpsIdentityDataDTOList);
            }
            return cpsQueryIdentityInfoCommunicatorDTOs;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public List<CpsQueryIdentityInfoCommunicatorDTO> queryIdentityWithCpsIdentityDataDTOFind(Long id, Long transactionId, String orderType) throws Exception {
        try {
            // Fails only when all three values are empty. Giving just a transactionId or just an
            // orderType passes this check.
            if (Util.isNullOrEmpty(id) && Util.isNullOrEmpty(transactionId)
                    && Util.isNullOrEmpty(orderType)) {
                throw new Exception("id, or (transaction id and ordertype) required");
            }
            List<CpsQueryIdentityInfoCommunicatorDTO> cpsQueryIdentityInfoCommunicatorDTOs = new ArrayList<>();
            // An id takes precedence. getDtoById throws when it misses, so a bad id never falls
            // through to the transactionId and orderType lookup.
            if (Util.isNotNullAndEmpty(id)) {
                CpsQueryIdentityInfoCommunicatorDTO dto = getDtoById(id);
                cpsQueryIdentityInfoCommunicatorDTOs.add(dto);
            }
            if (Util.isNullOrEmpty(cpsQueryIdentityInfoCommunicatorDTOs)
                    && Util.isNullOrEmpty(transactionId)
                    && Util.isNullOrEmpty(orderType)) {
                throw new Exception("transaction id and ordertype required");
            }
            // Reached only when no id was given. At least one of transactionId and orderType is
            // present here, and both are passed to the repository as they are.
            if (Util.isNullOrEmpty(cpsQueryIdentityInfoCommunicatorDTOs)) {
                List<CpsQueryIdentityInfoCommunicator> cpsQueryIdentityInfoCommunicatorList = cpsQueryIdentityInfoCommunicatorRepository.findByTransactionIdOrderType(transactionId, orderType);
                cpsQueryIdentityInfoCommunicatorDTOs =
                        CpsQueryIdentityInfoCommunicatorDtoMapper.fromEntityList(cpsQueryIdentityInfoCommunicatorList);
            }

            // An empty lookup result is returned as an empty list rather than an exception, and no
            // identity-data queries are made.
            if (Util.isNullOrEmpty(cpsQueryIdentityInfoCommunicatorDTOs)) {
                return cpsQueryIdentityInfoCommunicatorDTOs;
            }
            // Adds identity data to each DTO by making one query per communicator id. For example,
            // three communicators give three calls to the identity-data service.
            for (CpsQueryIdentityInfoCommunicatorDTO dtoDb : cpsQueryIdentityInfoCommunicatorDTOs) {
                CpsIdentityDataDTO cpsIdentityDataDTO = new CpsIdentityDataDTO();
                cpsIdentityDataDTO.setCpsCommunicatorId(dtoDb.getId());
                List<CpsIdentityDataDTO> cpsIdentityDataDTOList = cpsIdentityDataService.getListByCriteria(cpsIdentityDataDTO, null);
                dtoDb.setCpsIdentityDataDTOList(cpsIdentityDataDTOList);
            }
            return cpsQueryIdentityInfoCommunicatorDTOs;
        } catch (Exception e) {
            throw e;
        }
    }
}

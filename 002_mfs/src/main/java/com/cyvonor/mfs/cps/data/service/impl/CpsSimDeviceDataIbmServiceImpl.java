/*
 * Saves and queries one JPA entity through DTOs. Both save methods that take a DTO, plus create
 * and update, end in saveData, which either loads the row named by the DTO's id or starts a new
 * entity. It then stamps status and dates onto the DTO, maps the DTO onto the entity and writes it
 * with saveAndFlush. The list and count queries build their filters with the same setWhereClause,
 * so a count matches the rows a list would page through. getDtoById loads one row and maps it back
 * to a DTO.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSimDeviceDataIbmDTO;
import com.cyvonor.common.exception.ResourceNotFoundException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsSimDeviceDataIbmService;
import com.cyvonor.mfs.cps.dto.mapper.CpsSimDeviceDataIbmDtoMapper;
import com.cyvonor.mfs.cps.model.CpsSimDeviceDataIbm;
import com.cyvonor.mfs.cps.repository.CpsSimDeviceDataIbmRepository;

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
public class CpsSimDeviceDataIbmServiceImpl implements ICpsSimDeviceDataIbmService {
    private static final Logger logger = LoggerFactory.getLogger(CpsSimDeviceDataIbmServiceImpl.class);

    /**
     * The repository handles lookups by id and writes, while the EntityManager below builds the
     * criteria queries for lists and counts.
     */
    @Autowired
    private CpsSimDeviceDataIbmRepository cpsSimDeviceDataIbmRepository;

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Runs in a new transaction, suspending any transaction the caller has open, so this write
     * commits or rolls back on its own. validateSave rejects a null DTO before saveData runs.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public CpsSimDeviceDataIbm save(CpsSimDeviceDataIbmDTO dto) throws Exception {
        validateSave(dto);
        return saveData(dto);
    }
    @Override
    public CpsSimDeviceDataIbm create(CpsSimDeviceDataIbmDTO dto) throws Exception {
        if(Util.isNull(dto)) {
            throw new ResourceNotFoundException("dto is null");
        }
        dto.setStatus(Status.PENDING.code().toString());
        dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
        return saveData(dto);
    }
    @Override
    public CpsSimDeviceDataIbm update(Long id, CpsSimDeviceDataIbmDTO dto) throws Exception {
        if(Util.isNull(dto)) {
            throw new ResourceNotFoundException("dto is null");
        }
        if(Util.isNull(id))
        {
            throw new ResourceNotFoundException("id is null");
        }
        dto.setId(id);
        return saveData(dto);
    }
    /**
     * Mutates the DTO it is given. Status and dates are set on the DTO before mapping, and the
     * saved id is written back afterwards, so the caller's DTO shows what was stored.
     */
    private CpsSimDeviceDataIbm saveData(CpsSimDeviceDataIbmDTO dto) throws Exception {
        if(Util.isNull(dto)){
            throw new ResourceNotFoundException("dto is null");
        }
        CpsSimDeviceDataIbm cpsSimDeviceDataIbm = null;
        // A null id and an id with no matching row both leave the entity null, and both lead to a
        // new entity below.
        if(Util.isNotNull(dto.getId()))
        {
            final Optional<CpsSimDeviceDataIbm> optional = cpsSimDeviceDataIbmRepository.findById(dto.getId());
            if(optional.isPresent())
            {
                cpsSimDeviceDataIbm=optional.get();
            }
        }
        if(Util.isNull(cpsSimDeviceDataIbm))
        {
            cpsSimDeviceDataIbm = new CpsSimDeviceDataIbm();
            // A status the caller already set is kept; only a null status takes the default.
            if(dto.getStatus()==null){
                dto.setStatus(Status.PENDING.code().toString());
            }
            dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
        } else{
            dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());
        }
        // A new row gets a default status and createdDate; an existing row gets updatedDate.
        CpsSimDeviceDataIbmDtoMapper.mapDtoToEntity(dto, cpsSimDeviceDataIbm);
        // The instance returned by saveAndFlush is the one to use, so it replaces the mapped
        // entity before its id is read.
        cpsSimDeviceDataIbm=save(cpsSimDeviceDataIbm);
        // Copies the stored id, including one generated for a new row, back onto the caller's DTO.
        dto.setId(cpsSimDeviceDataIbm.getId());
        return cpsSimDeviceDataIbm;
    }
    @Override
    public CpsSimDeviceDataIbm save(CpsSimDeviceDataIbm cpsSimDeviceDataIbm) throws Exception {
        if(Util.isNull(cpsSimDeviceDataIbm)){
            throw new ResourceNotFoundException("cpsSimDeviceDataIbm is null");
        }
        cpsSimDeviceDataIbm = cpsSimDeviceDataIbmRepository.saveAndFlush(cpsSimDeviceDataIbm);
        return cpsSimDeviceDataIbm;
    }

    /**
     * Throws a plain Exception rather than the ResourceNotFoundException used by the other null
     * checks.
     */
    private void validateSave(CpsSimDeviceDataIbmDTO dto) throws Exception {
        if(dto==null){
            throw new Exception("dto is null");
        }
    }

    @Override
    public List<CpsSimDeviceDataIbmDTO> getListByCriteria(CpsSimDeviceDataIbmDTO dto, Pageable pageable) throws Exception {
        CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<CpsSimDeviceDataIbm> query = builder.createQuery(CpsSimDeviceDataIbm.class);
        Root<CpsSimDeviceDataIbm> from = query.from(CpsSimDeviceDataIbm.class);
        // An always-true starting predicate, so a DTO with every filter null matches every row.
        Predicate predicate = builder.conjunction();
        predicate=setWhereClause(dto, builder, predicate, from);
        List<CpsSimDeviceDataIbm> result = null;
        query = addSortBy(builder, from, query,predicate, pageable);
        if (pageable != null) {
            result = this.entityManager.createQuery(query).setFirstResult((int) pageable.getOffset()).setMaxResults(pageable.getPageSize()).getResultList();
        } else {
            result = this.entityManager.createQuery(query).setFirstResult(0).setMaxResults(20).getResultList();
        }
        List<CpsSimDeviceDataIbmDTO> resultDTOList=CpsSimDeviceDataIbmDtoMapper.fromEntityList(result);
        return resultDTOList;
    }
    /**
     * Passes a null pageable, so the result is at most 20 rows, newest id first.
     */
    private List<CpsSimDeviceDataIbmDTO> getListByCriteria(CpsSimDeviceDataIbmDTO dto) throws Exception {
        return getListByCriteria(dto,null);
    }
    @Override
    public Long getCountByCriteria(CpsSimDeviceDataIbmDTO dto) throws Exception {
        CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<Long> query = builder.createQuery(Long.class);
        Root<CpsSimDeviceDataIbm> from = query.from(CpsSimDeviceDataIbm.class);
        Predicate predicate = builder.conjunction();
        predicate=setWhereClause(dto, builder, predicate, from);
        query.where(predicate);
        query.select(builder.count(from));
        Long total = this.entityManager.createQuery(query).getSingleResult();
        return total;

    }
    /**
     * dto must not be null. updatedBy, id, status and cpsCommunicatorId are matched exactly. cnicNo,
     * msisdn and subOrderType are substring matches, so msisdn "123" becomes "%123%". Empty strings
     * in those three are skipped.
     */
    private Predicate setWhereClause(CpsSimDeviceDataIbmDTO dto, CriteriaBuilder builder, Predicate predicate, Root<CpsSimDeviceDataIbm> from) {
        // Each non-null filter is ANDed onto the predicate it receives, so filters only narrow the
        // match.
        if (dto.getUpdatedBy() != null) {
            predicate = builder.and(predicate, builder.equal(from.get("updatedBy"), dto.getUpdatedBy()));
        }
        if (dto.getId()!= null) {
            predicate = builder.and(predicate, builder.equal(from.get("id"), dto.getId()));
        }
        if (Util.isNotNull(dto.getStatus())) {
            predicate = builder.and(predicate, builder.equal(from.get("status"), dto.getStatus()));
        }
        if (dto.getCpsCommunicatorId() != null) {
            predicate = builder.and(predicate, builder.equal(from.get("cpsCommunicatorId"), dto.getCpsCommunicatorId()));
        }

        if (Util.isNotNullAndEmpty(dto.getCnicNo())) {
            predicate = builder.and(predicate, builder.like(from.get("cnicNo"), "%" + dto.getCnicNo() + "%"));
        }
        if (Util.isNotNullAndEmpty(dto.getMsisdn())) {
            predicate = builder.and(predicate, builder.like(from.get("msisdn"), "%" + dto.getMsisdn() + "%"));
        }
        if (Util.isNotNullAndEmpty(dto.getSubOrderType())) {
            predicate = builder.and(predicate, builder.like(from.get("subOrderType"), "%" + dto.getSubOrderType() + "%"));
        }

        return predicate;
    }

    /**
     * Besides ordering, this sets the query's WHERE clause on every path. Each sort property name
     * goes to from.get, which throws IllegalArgumentException when the entity has no attribute of
     * that name.
     */
    private CriteriaQuery<CpsSimDeviceDataIbm> addSortBy(CriteriaBuilder builder, Root<CpsSimDeviceDataIbm> from, CriteriaQuery<CpsSimDeviceDataIbm> query, Predicate predicate, Pageable pageable) {
        if(pageable==null)
        {
            query.where(predicate).orderBy(builder.desc(from.get("id")));
            return query;
        }
        List<javax.persistence.criteria.Order> orderList = new ArrayList<javax.persistence.criteria.Order>();
        Sort sort = pageable.getSort();
        // An unsorted Sort yields no orders, so the list stays empty and the id-descending default
        // below applies.
        if (sort != null) {
            query = query.where(predicate);
            Iterator<Sort.Order> orderIterator = sort.iterator();
            while (orderIterator.hasNext()) {
                Sort.Order order = orderIterator.next();
                String property = order.getProperty();
                Sort.Direction direction = order.getDirection();
                if (direction.isAscending()) {
                    orderList.add(builder.asc(from.get(property)));
                } else {
                    orderList.add(builder.desc(from.get(property)));
                }
            }
        }
        // For example, a pageable built without a sort ends here and is ordered by id descending,
        // the same order as the no-pageable path.
        if (orderList.isEmpty()) {
            query.where(predicate).orderBy(builder.desc(from.get("id")));
        } else {
            query.orderBy(orderList);
        }
        return query;
    }
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public CpsSimDeviceDataIbmDTO getDtoById(Long id) throws Exception {
        CpsSimDeviceDataIbm nadraCommunicator = null;
        Optional<CpsSimDeviceDataIbm> optional = cpsSimDeviceDataIbmRepository.findById(id);

        if(optional.isEmpty())
        {
            throw new ResourceNotFoundException("data not found for id="+id);
        }
        nadraCommunicator=optional.get();
        CpsSimDeviceDataIbmDTO nadraCommunicatorDTO= CpsSimDeviceDataIbmDtoMapper.fromEntity(nadraCommunicator);
        return nadraCommunicatorDTO;
    }
}

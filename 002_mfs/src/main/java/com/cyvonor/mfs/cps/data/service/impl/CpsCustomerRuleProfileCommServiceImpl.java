/*
 * Persists and queries customer rule profile communication records through a Spring Data
 * repository and JPA criteria queries. The DTO write paths, create and update, stamp the DTO and
 * then call saveData. saveData loads the row by id or starts a fresh entity, sets the creation or
 * update time, copies the DTO fields over with the mapper and flushes through the entity save
 * overload. On the read side, setWhereClause builds one filter from a DTO, so the list and count
 * queries match the same rows. addSortBy then attaches that filter and the ordering before paging
 * is applied.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.common.exception.ResourceNotFoundException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerRuleProfileCommService;
import com.cyvonor.mfs.cps.dto.CpsCustomerRuleProfileCommDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCustomerRuleProfileCommDtoMapper;
import com.cyvonor.mfs.cps.model.CpsCustomerRuleProfileComm;
import com.cyvonor.mfs.cps.repository.CpsCustomerRuleProfileCommRepository;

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
public class CpsCustomerRuleProfileCommServiceImpl implements ICpsCustomerRuleProfileCommService {
	
	private static final Logger logger = LoggerFactory.getLogger(CpsCustomerRuleProfileCommServiceImpl.class);
	
	@Autowired
	private CpsCustomerRuleProfileCommRepository cpsCustomerRuleProfileCommRepository;
	
	@PersistenceContext
	private EntityManager entityManager;

	
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsCustomerRuleProfileComm save(CpsCustomerRuleProfileCommDTO dto) throws Exception {
		validateSave(dto);
		return saveData(dto);
	}
	
	@Override
	public CpsCustomerRuleProfileComm create (CpsCustomerRuleProfileCommDTO dto) throws Exception{
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}
		// create always forces PENDING, even if the caller set another status, whereas saveData
		// only fills in a status that is null.
		dto.setStatus(Status.PENDING.code().toString());
		dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
		return saveData(dto);
	}
	
	@Override
	public CpsCustomerRuleProfileComm update (Long id, CpsCustomerRuleProfileCommDTO dto) throws Exception{
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}
		if (Util.isNull(id)) {
			throw new ResourceNotFoundException("id is null");
		}
		// The path id overrides any id inside the DTO. If no row has this id, saveData treats the
		// call as an insert.
		dto.setId(id);
		return saveData(dto);
	}
	
	private CpsCustomerRuleProfileComm saveData(CpsCustomerRuleProfileCommDTO dto) throws Exception {
		
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}

		CpsCustomerRuleProfileComm cpsCustomerRuleProfileComm = null;
		// The current row is looked up only when the DTO carries an id. An id with no matching row
		// falls through to a new entity.
		if (Util.isNotNull(dto.getId())) {
			Optional<CpsCustomerRuleProfileComm> optional = cpsCustomerRuleProfileCommRepository.findById(dto.getId());
			if (optional.isPresent())
				cpsCustomerRuleProfileComm = optional.get();
		}

		if (Util.isNull(cpsCustomerRuleProfileComm)) {
			cpsCustomerRuleProfileComm = new CpsCustomerRuleProfileComm();
		}

		// An entity without an id is a new row, so a missing status defaults to PENDING and
		// createdDate is stamped. An existing row gets updatedDate instead.
		if (Util.isNull(cpsCustomerRuleProfileComm.getId())) {
			cpsCustomerRuleProfileComm = new CpsCustomerRuleProfileComm();
			if (dto.getStatus() == null) {
				dto.setStatus(Status.PENDING.code().toString());
			}
			dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
		} else {
			dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		}

		// Mapping happens after the timestamps are set, so they reach the entity. The generated id
		// is then written back to the caller's DTO; for example, a new row given id 42 leaves
		// dto.getId() equal to 42.
		CpsCustomerRuleProfileCommDtoMapper.mapDtoToEntity(dto, cpsCustomerRuleProfileComm);
		cpsCustomerRuleProfileComm = save(cpsCustomerRuleProfileComm);
		dto.setId(cpsCustomerRuleProfileComm.getId());

		return cpsCustomerRuleProfileComm;
	}
	
	@Override
	public CpsCustomerRuleProfileComm save (CpsCustomerRuleProfileComm cpsCustomerRuleProfileComm) throws Exception{
		if (Util.isNull(cpsCustomerRuleProfileComm)) {
			throw new ResourceNotFoundException("cpsCustomerRuleProfileComm is null");
		}
		// saveAndFlush writes immediately, so database constraint errors surface here rather than
		// at commit. The returned instance, not the argument, is the one that carries the stored
		// id.
		cpsCustomerRuleProfileComm = cpsCustomerRuleProfileCommRepository.saveAndFlush(cpsCustomerRuleProfileComm);
		return cpsCustomerRuleProfileComm;
	}

	private void validateSave(CpsCustomerRuleProfileCommDTO dto) throws Exception {
		if (dto == null) {
			throw new Exception("dto is null");
		}
	}
	
	@Override
	public List<CpsCustomerRuleProfileCommDTO> getListByCriteria(CpsCustomerRuleProfileCommDTO dto, Pageable pageable)
			throws Exception {
		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<CpsCustomerRuleProfileComm> query = builder.createQuery(CpsCustomerRuleProfileComm.class);
		Root<CpsCustomerRuleProfileComm> from = query.from(CpsCustomerRuleProfileComm.class);

		Predicate predicate = builder.conjunction();

		// dto test criteria
		predicate = setWhereClause(dto, builder, predicate, from);
		
		List<CpsCustomerRuleProfileComm> result = null;
		query = addSortBy(builder, from, query, predicate,pageable);

		// With a Pageable, rows start at its offset and are capped at its page size; for example,
		// zero-based page 2 of size 10 skips 20 rows. Without one, only the first 20 rows in
		// descending id order come back.
		if(pageable!=null)
		{
			result = entityManager.createQuery(query).setFirstResult((int) pageable.getOffset())
					.setMaxResults(pageable.getPageSize()).getResultList();

		}else
		{
			result = entityManager.createQuery(query).setFirstResult(0)
					.setMaxResults(20).getResultList();
		}

		List<CpsCustomerRuleProfileCommDTO> resultDTOList = CpsCustomerRuleProfileCommDtoMapper.fromEntityList(result);
		return resultDTOList;
	}
	
	private List<CpsCustomerRuleProfileCommDTO> getListByCriteria(CpsCustomerRuleProfileCommDTO dto) throws Exception{
		return getListByCriteria(dto, null);
	}
	
	@Override
	public Long getCountByCriteria(CpsCustomerRuleProfileCommDTO dto) throws Exception{
		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> query = builder.createQuery(Long.class);
		Root<CpsCustomerRuleProfileComm> from = query.from(CpsCustomerRuleProfileComm.class);

		Predicate predicate = builder.conjunction();

		// dto test criteria
		predicate = setWhereClause(dto, builder, predicate, from);

		// The count applies the same setWhereClause filters as the list query, so it totals the
		// rows across every page of that list.
		query.where(predicate);
		query.select(builder.count(from));

		Long total = entityManager.createQuery(query).getSingleResult();
		return total;
	}

	/**
	 * Each populated DTO field adds an AND term to the starting conjunction, so an empty DTO
	 * matches every row; the DTO itself must not be null. updatedBy, id and status must match
	 * exactly, while text fields match as substrings; for example, cnicNo "123" becomes LIKE
	 * '%123%'.
	 */
	private Predicate setWhereClause(CpsCustomerRuleProfileCommDTO dto, CriteriaBuilder builder, Predicate predicate,
			Root<CpsCustomerRuleProfileComm> from) {
		if (dto.getUpdatedBy() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("updatedBy"), dto.getUpdatedBy()));
		}

		if (dto.getId() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("id"), dto.getId()));
		}
		
		if(Util.isNotNull(dto.getStatus()))
		{
			predicate = builder.and(predicate, 
					builder.equal(from.get("status"), dto.getStatus()));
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
	 * Every path sets the predicate on the query before returning. Sort properties are passed
	 * straight to Root.get, so each must be a mapped attribute name of the entity or building the
	 * query fails. When there is no Pageable or no sort orders, results fall back to descending
	 * id.
	 */
	private CriteriaQuery<CpsCustomerRuleProfileComm> addSortBy(CriteriaBuilder builder, Root<CpsCustomerRuleProfileComm> from,
			CriteriaQuery<CpsCustomerRuleProfileComm> query,Predicate predicate,Pageable pageable) {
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
				String property = order.getProperty();
				org.springframework.data.domain.Sort.Direction direction = order.getDirection();
				if (direction.isAscending()) {
					orderList.add(builder.asc(from.get(property)));
				} else {
					orderList.add(builder.desc(from.get(property)));
				}
			}
		}
		
		if (orderList.isEmpty())
		{
			query.where(predicate).orderBy(builder.desc(from.get("id")));
		} else
		{
			query.orderBy(orderList);
		}
		
		return query;
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsCustomerRuleProfileCommDTO getDtoById(Long id) throws Exception {
		CpsCustomerRuleProfileComm nadraCommunicator = null;
		Optional<CpsCustomerRuleProfileComm> optional = cpsCustomerRuleProfileCommRepository.findById(id);
		if (optional.isEmpty() ) {
			throw new ResourceNotFoundException("data not found for id=" + id);
		}
		nadraCommunicator = optional.get();
		
		CpsCustomerRuleProfileCommDTO nadraCommunicatorDTO = CpsCustomerRuleProfileCommDtoMapper.fromEntity(nadraCommunicator);
		return nadraCommunicatorDTO;
	}
}

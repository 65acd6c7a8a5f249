/*
 * Stores and queries check-balance communicator records through a Spring Data repository and JPA
 * Criteria queries. save(dto) looks up an existing record by the DTO's id and routes to update or
 * create. Both funnel into saveData, which maps DTO fields onto the entity, writes it with
 * saveAndFlush and copies the generated id back onto the DTO. On the read side, setWhereClause
 * builds one filter from the DTO's set fields, shared by paged listing and counting. find and
 * getDtoByCnicNo build criteria DTOs and reuse the listing.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.exception.ResourceNotFoundException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCheckBalanceDataService;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCheckBalanceCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.ISaveResponseService;
import com.cyvonor.mfs.cps.model.CpsCheckBalanceCommunicator;
import com.cyvonor.mfs.cps.repository.CPSCheckBalanceCommunicatorRepository;
import com.cyvonor.mfs.log.service.ILoggingService;

import java.sql.Timestamp;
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
public class CpsCheckBalanceDataService implements ICpsCheckBalanceDataService {

	private static final Logger logger = LoggerFactory.getLogger(CpsCheckBalanceDataService.class);

	@Autowired
	private CPSCheckBalanceCommunicatorRepository cpsCheckBalanceCommunicatorRepository;

	@PersistenceContext
	private EntityManager entityManager;

	@Autowired
	ISaveResponseService saveResponseService;

	@Autowired
	ILoggingService loggingService;

	/**
	 * REQUIRES_NEW runs this in its own transaction, suspending any caller transaction, so the
	 * write commits or rolls back independently of it. The create and update calls below are plain
	 * calls on this object, so they run inside this transaction.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsCheckBalanceCommunicator save(CpsCheckBalanceCommunicatorDTO dto) throws Exception {

		CpsCheckBalanceCommunicator entity = null;
		validateSave(dto);
		Long id = dto.getId();
		if (id != null) {
			// A failed lookup, such as an id with no row, is logged and swallowed. entity then
			// stays null, so a DTO with an unknown id falls through to create.
			try {
				entity = getEntity(id);
			} catch (Exception e) {
				loggingService.error(logger, null, null, "ExceptionAt.getDtoById: +, id=" + id, dto.getMsisdn(),
						dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(),
						dto.getDeviceSerialNo(), "", dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
		}

		if (entity != null) {
			// Only updates get updatedDate here. Creates get createdDate in create.
			dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());
			entity = update(entity, dto);
		} else {
			entity = create(dto);
		}

		return entity;
	}

	@Override
	@Transactional
	public CpsCheckBalanceCommunicator create(CpsCheckBalanceCommunicatorDTO dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}

		// A record created without a status starts as the string form of PENDING's code.
		if (dto.getStatus() == null) {
			dto.setStatus(Status.PENDING.code().toString());
		}

		dto.setCreatedDate(DateUtil.getCurrentTimeStamp());

		// Passing a null entity makes saveData build a new one.
		return saveData(null, dto);
	}

	@Override
	public CpsCheckBalanceCommunicator update(CpsCheckBalanceCommunicator entity, CpsCheckBalanceCommunicatorDTO dto)
			throws Exception {

		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}

		if (Util.isNull(entity)) {
			throw new ResourceNotFoundException("entity is null");
		}

		return saveData(entity, dto);
	}

	private CpsCheckBalanceCommunicator saveData(CpsCheckBalanceCommunicator entity,
			CpsCheckBalanceCommunicatorDTO dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}

		if (Util.isNull(entity)) {
			entity = new CpsCheckBalanceCommunicator();
		}

		// Measures the mapper call in milliseconds for the log. For example, start 1000 and end
		// 1003 give a spendTime of 3.
		Timestamp startTime = Util.getCurrentDate();

		CpsCheckBalanceCommunicatorDtoMapper.mapDtoToEntity(dto, entity);

		Timestamp endTime = Util.getCurrentDate();

		Long totalTime = (long) (endTime.getTime() - startTime.getTime());

		loggingService.info(logger,
				dto.getTrackingId() + "::CpsCheckBalanceCommunicatorDtoMapper>>>>>>>>>>::spendTime:" + totalTime
						+ "::startTime:" + startTime + "::endTime::" + endTime,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		// Set explicitly after mapping, so the DTO's cpsTransactionID is what gets stored,
		// whatever the mapper did with that field.
		entity.setCpsTransactionID(dto.getCpsTransactionID());

		// This calls the entity-taking save overload, which writes directly, not the DTO-taking
		// save that chooses between create and update.
		entity = save(entity);

		// The generated id is written back so the caller's DTO identifies the stored row, for
		// example for a later save that then updates instead of creating.
		dto.setId(entity.getId());
		return entity;
	}

	@Override
	public CpsCheckBalanceCommunicator save(CpsCheckBalanceCommunicator entity) throws Exception {

		if (Util.isNull(entity)) {
			throw new ResourceNotFoundException("entity is null");
		}

		// saveAndFlush sends the SQL immediately, so the generated id and any constraint violation
		// are available or raised here rather than at commit.
		entity = cpsCheckBalanceCommunicatorRepository.saveAndFlush(entity);
		return entity;
	}

	private void validateSave(CpsCheckBalanceCommunicatorDTO dto) throws Exception {

		if (dto == null) {
			throw new Exception("dto is null");
		}

	}

	@Override
	public List<CpsCheckBalanceCommunicatorDTO> getListByCriteria(CpsCheckBalanceCommunicatorDTO dto, Pageable pageable)
			throws Exception {

		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<CpsCheckBalanceCommunicator> query = builder.createQuery(CpsCheckBalanceCommunicator.class);
		Root<CpsCheckBalanceCommunicator> from = query.from(CpsCheckBalanceCommunicator.class);
		List<CpsCheckBalanceCommunicator> result = null;

		// conjunction() is an always-true start, so a DTO with no criteria set matches every row.
		Predicate predicate = builder.conjunction();
		predicate = setWhereClause(dto, builder, predicate, from);

		query = addSortBy(builder, from, query, predicate, pageable);

		if (pageable != null) {
			result = entityManager.createQuery(query).setFirstResult((int) pageable.getOffset())
					.setMaxResults(pageable.getPageSize()).getResultList();
		} else {
			// Without paging, the result is capped at the first 20 rows, ordered by id descending
			// by addSortBy.
			result = entityManager.createQuery(query).setFirstResult(0).setMaxResults(20).getResultList();
		}

		List<CpsCheckBalanceCommunicatorDTO> resultDTOList = CpsCheckBalanceCommunicatorDtoMapper.fromEntityList(result);

		try {
			// Clears the persistence context after the entities are mapped to DTOs, detaching
			// every entity it manages, including any others loaded in the same context. A failure
			// here is only printed.
			entityManager.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultDTOList;
	}

	/**
	 * The pageable is null, so this returns at most 20 matching rows, newest id first.
	 */
	private List<CpsCheckBalanceCommunicatorDTO> getListByCriteria(CpsCheckBalanceCommunicatorDTO dto)
			throws Exception {
		return getListByCriteria(dto, null);
	}

	/**
	 * Uses the same where clause as the listing, so the count matches what paging walks through,
	 * with no sorting or row limit.
	 */
	@Override
	public Long getCountByCriteria(CpsCheckBalanceCommunicatorDTO dto) throws Exception {

		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> query = builder.createQuery(Long.class);
		Root<CpsCheckBalanceCommunicator> from = query.from(CpsCheckBalanceCommunicator.class);

		Predicate predicate = builder.conjunction();
		predicate = setWhereClause(dto, builder, predicate, from);

		query.where(predicate);

		query.select((builder.count(from)));
		Long total = entityManager.createQuery(query).getSingleResult();

		return total;
	}

	/**
	 * id, updatedBy and status must match exactly. cnicNo, msisdn and subOrderType match as
	 * substrings. For example, an msisdn of "123" matches a stored "0312345". Each set field
	 * narrows the result further.
	 */
	private Predicate setWhereClause(CpsCheckBalanceCommunicatorDTO dto, CriteriaBuilder builder, Predicate predicate,
			Root<CpsCheckBalanceCommunicator> from) {

		if (dto.getUpdatedBy() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("updatedBy"), dto.getUpdatedBy()));
		}
		if (dto.getId() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("id"), dto.getId()));
		}
		if (Util.isNotNull(dto.getStatus())) {
			predicate = builder.and(predicate, builder.equal(from.get("status"), dto.getStatus()));
		}
		if (Util.isNotNullAndEmpty(dto.getCnicNo())) {
			predicate = builder.and(predicate, builder.like(from.get("cnicNo"), "%" + dto.getCnicNo() + "%"));
		}
		if (Util.isNotNullAndEmpty(dto.getMsisdn())) {
			predicate = builder.and(predicate, builder.like(from.get("msisdn"), "%" + dto.getMsisdn() + "%"));
		}
		if (Util.isNotNullAndEmpty(dto.getSubOrderType())) {
			predicate = builder.and(predicate,
					builder.like(from.get("subOrderType"), "%" + dto.getSubOrderType() + "%"));
		}
		return predicate;
	}

	/**
	 * Every branch attaches the where clause. With no pageable, or a pageable with no sort orders,
	 * results are ordered by id descending. Otherwise each sort order becomes ascending or
	 * descending on the entity attribute with that property name.
	 */
	private CriteriaQuery<CpsCheckBalanceCommunicator> addSortBy(CriteriaBuilder builder,
			Root<CpsCheckBalanceCommunicator> from, CriteriaQuery<CpsCheckBalanceCommunicator> query,
			Predicate predicate, Pageable pageable) {
		if (pageable == null) {
			query.where(predicate).orderBy(builder.desc(from.get("id")));
			return query;
		}

		List<Order> orderList = new ArrayList<Order>();
		Sort sort = pageable.getSort();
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

		if (orderList.isEmpty()) {
			query.where(predicate).orderBy(builder.desc(from.get("id")));
		} else {
			query.orderBy(orderList);
		}
		return query;
	}

	/**
	 * Runs in its own transaction. A missing id raises ResourceNotFoundException from getEntity
	 * instead of returning null.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsCheckBalanceCommunicatorDTO getDtoById(Long id) throws Exception {

		CpsCheckBalanceCommunicatorDTO dto = CpsCheckBalanceCommunicatorDtoMapper.fromEntity(getEntity(id));
		return dto;
	}

	private CpsCheckBalanceCommunicator getEntity(Long id) throws Exception {
		CpsCheckBalanceCommunicator entity = null;
		Optional<CpsCheckBalanceCommunicator> optional = cpsCheckBalanceCommunicatorRepository.findById(id);

		// Optional.isEmpty requires Java 11 or later.
		if (optional.isEmpty()) {
			throw new ResourceNotFoundException("data not found for id=" + id);
		}

		entity = optional.get();
		return entity;
	}

	@Override
	public CpsCheckBalanceCommunicatorDTO getDtoByCnicNo(String cnicNo) throws Exception {

		if (Util.isNull(cnicNo)) {
			throw new ResourceNotFoundException("cnicNo is null");
		}

		CpsCheckBalanceCommunicatorDTO nadraCommunicatorDTO = new CpsCheckBalanceCommunicatorDTO();
		nadraCommunicatorDTO.setCnicNo(cnicNo);

		// This listing holds at most the 20 highest-id rows whose cnicNo contains the given value.
		List<CpsCheckBalanceCommunicatorDTO> nadraCommunicatorDTOs = getListByCriteria(nadraCommunicatorDTO);

		if (Util.isNullOrEmpty(nadraCommunicatorDTOs)) {
			throw new ResourceNotFoundException("data not found for cnicNo=" + cnicNo);
		}

		// The criteria match cnicNo by substring, so only a candidate whose cnicNo equals this
		// value exactly is returned.
		for (CpsCheckBalanceCommunicatorDTO candidateDTO : nadraCommunicatorDTOs) {
			if (cnicNo.equals(candidateDTO.getCnicNo())) {
				return candidateDTO;
			}
		}
		throw new ResourceNotFoundException("data not found for cnicNo=" + cnicNo);
	}

	@Override
	public List<CpsCheckBalanceCommunicatorDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable)
			throws Exception {

		CpsCheckBalanceCommunicatorDTO dto = null;

		// When an id is given, all other criteria are ignored and the result is a one-element
		// list. A missing id throws instead of returning an empty list.
		if (cpsRequestFindDTO.getId() != null) {

			dto = getDtoById(cpsRequestFindDTO.getId());
			List<CpsCheckBalanceCommunicatorDTO> lsit = new ArrayList<>();
			lsit.add(dto);
			return lsit;
		}

		dto = new CpsCheckBalanceCommunicatorDTO();

		// Copies the request's fields onto a fresh criteria DTO, so only the fields setWhereClause
		// checks affect the query.
		ObjectToObjectCopier.populateObject(cpsRequestFindDTO, dto);

		return getListByCriteria(dto, pageable);
	}

}

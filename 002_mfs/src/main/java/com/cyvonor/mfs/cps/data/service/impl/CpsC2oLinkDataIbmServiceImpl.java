/*
 * Stores and queries CpsC2oLinkDataIbm rows, using a Spring Data repository for writes and id
 * lookups and a JPA EntityManager for filtered listing and counting. The save(DTO), create and
 * update paths all end in saveData. It loads the row when the DTO's id matches one, or otherwise
 * starts a new entity. It then stamps dates and a default status, copies the DTO onto the entity
 * with CpsC2oLinkDataIbmDtoMapper, and flushes it. Listing and counting both build their filter
 * with setWhereClause, so the count covers the same rows the listing pages through.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.dto.CpsC2oLinkDataIbmDTO;
import com.cyvonor.common.exception.ResourceNotFoundException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsC2oLinkDataIbmService;
import com.cyvonor.mfs.cps.dto.mapper.CpsC2oLinkDataIbmDtoMapper;
import com.cyvonor.mfs.cps.model.CpsC2oLinkDataIbm;
import com.cyvonor.mfs.cps.repository.CpsC2oLinkDataIbmRepository;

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
public class CpsC2oLinkDataIbmServiceImpl implements ICpsC2oLinkDataIbmService{

	private static final Logger logger = LoggerFactory.getLogger(CpsC2oLinkDataIbmServiceImpl.class);

	@Autowired
	private CpsC2oLinkDataIbmRepository cpsC2oLinkDataIbmRepository;

	/**
	 * Used only for the criteria queries in getListByCriteria and getCountByCriteria.
	 */
	@PersistenceContext
    private EntityManager entityManager;

	/**
	 * REQUIRES_NEW runs this in its own transaction and suspends any caller transaction, so the
	 * row is committed even if the caller later rolls back.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsC2oLinkDataIbm save(CpsC2oLinkDataIbmDTO CpsC2oLinkDataIbmDTO) throws Exception {
		validateSave(CpsC2oLinkDataIbmDTO);
		return saveData(CpsC2oLinkDataIbmDTO);
	}


	/**
	 * Status is forced to PENDING and the created date is set on the caller's DTO, replacing
	 * anything the caller passed, before saveData runs.
	 */
	@Override
	public CpsC2oLinkDataIbm create(CpsC2oLinkDataIbmDTO cpsC2oLinkDataIbmDTO) throws Exception {
		if (Util.isNull(cpsC2oLinkDataIbmDTO)) {
			throw new ResourceNotFoundException("dto is null");
		}
		cpsC2oLinkDataIbmDTO.setStatus(Status.PENDING.code().toString());
		cpsC2oLinkDataIbmDTO.setCreatedDate(DateUtil.getCurrentTimeStamp());
		return saveData(cpsC2oLinkDataIbmDTO);
	}


	/**
	 * The DTO is mutated to carry the given id. If no row has that id, saveData treats the record
	 * as new rather than failing.
	 */
	@Override
	public CpsC2oLinkDataIbm update(Long id, CpsC2oLinkDataIbmDTO cpsC2oLinkDataIbmDTO) throws Exception {
		if (Util.isNull(cpsC2oLinkDataIbmDTO)) {
			throw new ResourceNotFoundException("dto is null");
		}
		if (Util.isNull(id)) {
			throw new ResourceNotFoundException("id is null");
		}
		cpsC2oLinkDataIbmDTO.setId(id);
		return saveData(cpsC2oLinkDataIbmDTO);
	}

	/**
	 * Example: a DTO with id 7 that exists gets only updatedDate stamped. A DTO with no id, or
	 * with an id that has no row, gets a fresh entity, status PENDING when status is null, and
	 * createdDate.
	 */
	private CpsC2oLinkDataIbm saveData( CpsC2oLinkDataIbmDTO cpsC2oLinkDataIbmDTO) throws Exception {
		if (Util.isNull(cpsC2oLinkDataIbmDTO)) {
			throw new ResourceNotFoundException("dto is null");
		}
		CpsC2oLinkDataIbm cpsC2oLinkDataIbm = null;

		if (Util.isNotNull(cpsC2oLinkDataIbmDTO.getId())) {
			Optional<CpsC2oLinkDataIbm> optional = cpsC2oLinkDataIbmRepository.findById(cpsC2oLinkDataIbmDTO.getId());
			if (optional.isPresent()) {
				cpsC2oLinkDataIbm = optional.get();
			}
		}
		if (Util.isNull(cpsC2oLinkDataIbm)) {
			cpsC2oLinkDataIbm = new CpsC2oLinkDataIbm();
			if (cpsC2oLinkDataIbmDTO.getStatus() == null) {
				cpsC2oLinkDataIbmDTO.setStatus(Status.PENDING.code().toString());
			}
			cpsC2oLinkDataIbmDTO.setCreatedDate(DateUtil.getCurrentTimeStamp());
		} else {
			cpsC2oLinkDataIbmDTO.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		}
		// The mapper copies the stamped DTO fields onto the loaded or new entity, so the dates set
		// above must be in place before this call.
		CpsC2oLinkDataIbmDtoMapper.mapDtoToEntity(cpsC2oLinkDataIbmDTO, cpsC2oLinkDataIbm);

		cpsC2oLinkDataIbm = save(cpsC2oLinkDataIbm);
		// Writes the id assigned by the database back onto the caller's DTO.
		cpsC2oLinkDataIbmDTO.setId(cpsC2oLinkDataIbm.getId());
		return cpsC2oLinkDataIbm;
	}

	/**
	 * saveAndFlush writes immediately, so constraint errors surface here rather than at commit and
	 * the generated id is available at once.
	 */
	@Override
	public CpsC2oLinkDataIbm save(CpsC2oLinkDataIbm cpsC2oLinkDataIbm) throws Exception {
		if (Util.isNull(cpsC2oLinkDataIbm)) {
			throw new ResourceNotFoundException("cpsC2oLinkDataIbm is null");
		}
		cpsC2oLinkDataIbm = this.cpsC2oLinkDataIbmRepository.saveAndFlush(cpsC2oLinkDataIbm);
		return cpsC2oLinkDataIbm;
	}

	/**
	 * Only rejects null, and throws a plain Exception where the other methods throw
	 * ResourceNotFoundException.
	 */
	private void validateSave(CpsC2oLinkDataIbmDTO dto) throws Exception {
		if (dto == null)
			throw new Exception("dto is null"); }


	/**
	 * Example: page 2 with size 10 gives offset 20 and returns rows 21 to 30 in the requested
	 * order. With a null pageable, the first 20 rows by descending id are returned.
	 */
	@Override
	public List<CpsC2oLinkDataIbmDTO> getListByCriteria(CpsC2oLinkDataIbmDTO CpsC2oLinkDataIbmDTO, Pageable pageable) throws Exception {

		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<CpsC2oLinkDataIbm> query = builder.createQuery(CpsC2oLinkDataIbm.class);
		Root<CpsC2oLinkDataIbm> from = query.from(CpsC2oLinkDataIbm.class);

		// conjunction() is an always-true predicate, so each filter can be ANDed on without a
		// special first case. With no filters set, every row matches.
		Predicate predicate = builder.conjunction();

		predicate = setWhereClause(CpsC2oLinkDataIbmDTO,builder,predicate, from);

		List<CpsC2oLinkDataIbm> result = null;
		// addSortBy also applies the where clause, so the query must go through it before
		// execution.
		query = addSortBy(builder, from, query,predicate,pageable);

		if( pageable != null) {
			result = this.entityManager.createQuery(query).setFirstResult((int)pageable.getOffset()).setMaxResults(pageable.getPageSize()).getResultList();
		}else {
			result = this.entityManager.createQuery(query).setFirstResult(0).setMaxResults(20).getResultList();
		}
		List<CpsC2oLinkDataIbmDTO> resultDTOList = CpsC2oLinkDataIbmDtoMapper.fromEntityList(result);



		return resultDTOList;
	}

	/**
	 * Returns at most the 20 rows with the highest ids that match the filter.
	 */
	private List<CpsC2oLinkDataIbmDTO> getListByCriteria(CpsC2oLinkDataIbmDTO CpsC2oLinkDataIbmDTO) throws Exception {
		return getListByCriteria(CpsC2oLinkDataIbmDTO,null);
	}

	@Override
	public Long getCountByCriteria(CpsC2oLinkDataIbmDTO CpsC2oLinkDataIbmDTO) throws Exception {

		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> query = builder.createQuery(Long.class);
		Root<CpsC2oLinkDataIbm> from = query.from(CpsC2oLinkDataIbm.class);

		Predicate predicate = builder.conjunction();

		predicate = setWhereClause(CpsC2oLinkDataIbmDTO,builder,predicate, from);

		query.where(predicate);
		query.select(builder.count(from));

		Long total = (Long) this.entityManager.createQuery(query).getSingleResult();

		return total;
	}

	/**
	 * The filter DTO must not be null because it is dereferenced directly. updatedBy, id and
	 * status must match exactly, while cnicNo, msisdn and subOrderType match as substrings, so
	 * msisdn "123" becomes LIKE "%123%".
	 */
	private Predicate setWhereClause(CpsC2oLinkDataIbmDTO CpsC2oLinkDataIbmDTO, CriteriaBuilder builder, Predicate predicate,
			Root<CpsC2oLinkDataIbm> from) {
		if (CpsC2oLinkDataIbmDTO.getUpdatedBy() != null) {
			predicate = builder.and(predicate,
					builder.equal(from.get("updatedBy"), CpsC2oLinkDataIbmDTO.getUpdatedBy()));
		}
		if (CpsC2oLinkDataIbmDTO.getId() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("id"), CpsC2oLinkDataIbmDTO.getId()));
		}
		if (Util.isNotNull(CpsC2oLinkDataIbmDTO.getStatus())) {
			predicate = builder.and(predicate, builder.equal(from.get("status"), CpsC2oLinkDataIbmDTO.getStatus()));
		}
		if (Util.isNotNullAndEmpty(CpsC2oLinkDataIbmDTO.getCnicNo())) {
			predicate = builder.and(predicate, builder.like(from.get("cnicNo"),"%"+ CpsC2oLinkDataIbmDTO.getCnicNo()+"%"));
		}
		if (Util.isNotNullAndEmpty(CpsC2oLinkDataIbmDTO.getMsisdn())) {
			predicate = builder.and(predicate, builder.like(from.get("msisdn"), "%"+ CpsC2oLinkDataIbmDTO.getMsisdn()+"%"));
		}
		if (Util.isNotNullAndEmpty(CpsC2oLinkDataIbmDTO.getSubOrderType())) {
			predicate = builder.and(predicate, builder.like(from.get("subOrderType"), "%"+ CpsC2oLinkDataIbmDTO.getSubOrderType()+"%"));
		}
		return predicate;
	}

	/**
	 * Each Sort.Order property is passed to from.get by name, so it must be an entity attribute
	 * name, or JPA throws IllegalArgumentException.
	 */
	private CriteriaQuery<CpsC2oLinkDataIbm> addSortBy(CriteriaBuilder builder, Root<CpsC2oLinkDataIbm> from, CriteriaQuery<CpsC2oLinkDataIbm> query, Predicate predicate, Pageable pageable) {


		if(pageable == null) {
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

		// A Sort with no orders leaves orderList empty and falls back to newest-first by id, so
		// results keep a stable order for paging.
		if (orderList.isEmpty()) {
			query.where(predicate).orderBy(builder.desc(from.get("id")));
		} else {
			query.orderBy(orderList);
		}

		return query;
	}

	/**
	 * Runs in its own transaction. A missing row raises ResourceNotFoundException naming the id
	 * instead of returning null.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsC2oLinkDataIbmDTO getDtoById(Long id) throws Exception {
		CpsC2oLinkDataIbm nadraCommunicator = null;
		Optional<CpsC2oLinkDataIbm> optional = cpsC2oLinkDataIbmRepository.findById(id);
		if (optional.isEmpty()) {
			throw new ResourceNotFoundException("data not found for id=" + id);
		}
		nadraCommunicator = optional.get();

		CpsC2oLinkDataIbmDTO nadraCommunicatorDTO = CpsC2oLinkDataIbmDtoMapper.fromEntity(nadraCommunicator);
		return nadraCommunicatorDTO;
	}

}

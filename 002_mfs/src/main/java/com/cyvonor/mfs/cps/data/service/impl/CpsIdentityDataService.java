/*
 * Stores and searches identity data rows, one at a time or as a batch attached to an
 * identity-query communicator DTO. save chooses update or create depending on whether the DTO's id
 * is set. Both paths end in saveData, which loads or creates the entity, maps the DTO onto it,
 * flushes it and writes the generated id back into the same DTO object it returns. The list and
 * count queries share setWhereClause, and addSortBy sets their ordering. getDtoByCnicNo uses the
 * unpaged list query to find one exact match.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.common.exception.ResourceNotFoundException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsIdentityDataService;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsIdentityDataDtoMapper;
import com.cyvonor.mfs.cps.model.CpsIdentityData;
import com.cyvonor.mfs.cps.repository.CpsIdentityDataRepository;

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
public class CpsIdentityDataService implements ICpsIdentityDataService{
	
	private static final Logger logger = LoggerFactory.getLogger(CpsIdentityDataService.class);

	@Autowired
	private CpsIdentityDataRepository cpsIdentityDataRepository;
	
	@PersistenceContext
	private EntityManager entityManager;
	
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsIdentityDataDTO save(CpsIdentityDataDTO dto) throws Exception {
		validateSave(dto);
		CpsIdentityDataDTO dtoODb = null;
		Long id = dto.getId();
		// With an id, getDtoById either returns the stored row or throws
		// ResourceNotFoundException, so an unknown id fails instead of creating a row. Only a DTO
		// without an id reaches create.
		if(id != null)
		{
			dtoODb = getDtoById(id);
		}
		if(dtoODb!=null)
		{
			// updatedDate is stamped here because saveData sets no timestamps itself; create sets
			// createdDate on the other path.
			dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());
			dtoODb = update(dtoODb.getId(), dto);
		}
		else
		{
			dtoODb = create(dto);
		}
		
		return dtoODb;
	}

	@Override
	public CpsQueryIdentityInfoCommunicatorDTO save(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {
		List<CpsIdentityDataDTO> cpsIdentityDataDTOList = dto.getCpsIdentityDataDTOList();
		validateSave(dto);
		// A null or empty child list is not an error: the parent DTO is returned and nothing is
		// written.
		if (Util.isNullOrEmpty(cpsIdentityDataDTOList)) {
			return dto;
		}
		// Each child takes the parent's id as cpsCommunicatorId, along with its status, order
		// types, application id, cnicNo and tracking id, overwriting what the child held. The
		// children are then saved one by one. save writes each child's id back, so the returned
		// parent's list carries the stored ids.
		for (CpsIdentityDataDTO cpsIdentityDataDTO : cpsIdentityDataDTOList) {
			cpsIdentityDataDTO.setCpsCommunicatorId(dto.getId());
			cpsIdentityDataDTO.setStatus(dto.getStatus());
			cpsIdentityDataDTO.setOrderType(dto.getOrderType());
			cpsIdentityDataDTO.setSubOrderType(dto.getSubOrderType());
			cpsIdentityDataDTO.setApplicationId(dto.getApplicationId());
			cpsIdentityDataDTO.setCnicNo(dto.getCnicNo());
			cpsIdentityDataDTO.setTrackingId(dto.getTrackingId());
			save(cpsIdentityDataDTO);
		}
		return dto;
	}
	
	@Override
	@Transactional
	public CpsIdentityDataDTO create(CpsIdentityDataDTO dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}
		// Unlike the rule-profile service, create sets no default status here, so whatever status
		// the DTO holds, even null, is stored.
		dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
		return saveData(dto);
	}
	
	@Override
	public CpsIdentityDataDTO update(Long id, CpsIdentityDataDTO dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}
		if (Util.isNull(id)) {
			throw new ResourceNotFoundException("id is null");
		}
		// The given id overrides the DTO's id. saveData starts a new entity if no row exists with
		// it.
		dto.setId(id);
		return saveData(dto);
	}
	
	/**
	 * Returns the caller's DTO rather than a copy built from the saved entity, so values generated
	 * on the database side, other than the id, are not read back.
	 */
	private CpsIdentityDataDTO saveData(CpsIdentityDataDTO dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}
		CpsIdentityData entity = null;
		if (Util.isNotNull(dto.getId())) {
			Optional<CpsIdentityData> optional = cpsIdentityDataRepository.findById(dto.getId());
			if (optional.isPresent())
				entity = optional.get();
		}
		if (Util.isNull(entity)) {
			entity = new CpsIdentityData();
		}
		CpsIdentityDataDtoMapper.mapDtoToEntity(dto, entity);
		entity = cpsIdentityDataRepository.saveAndFlush(entity);
		dto.setId(entity.getId());
		return dto;
	}
	
	private void validateSave(CpsIdentityDataDTO dto) throws Exception {
		if (dto == null) {
			throw new Exception("dto is null");
		}
	}
	private void validateSave(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {
		if (dto == null) {
			throw new Exception("dto is null");
		}
	}

	@Override
	public List<CpsIdentityDataDTO> getListByCriteria(CpsIdentityDataDTO dto, Pageable pageable) throws Exception {
		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<CpsIdentityData> query = builder.createQuery(CpsIdentityData.class);
		Root<CpsIdentityData> from = query.from(CpsIdentityData.class);

		Predicate predicate = builder.conjunction();

		// dto test criteria
		predicate = setWhereClause(dto, builder, predicate, from);

		List<CpsIdentityData> result = null;
		query = addSortBy(builder, from, query, predicate, pageable);

		// Unlike the rule-profile list, a missing Pageable returns every matching row with no
		// limit. getDtoByCnicNo relies on this to scan all candidates.
		if (pageable != null) {
			result = entityManager.createQuery(query).setFirstResult((int) pageable.getOffset())
					.setMaxResults(pageable.getPageSize()).getResultList();

		} else {
			result = entityManager.createQuery(query).getResultList();
		}

		List<CpsIdentityDataDTO> resultDTOList = CpsIdentityDataDtoMapper.fromEntityListObjectCoppier(result);
		return resultDTOList;
	}
	
	private List<CpsIdentityDataDTO> getListByCriteria(CpsIdentityDataDTO dto) throws Exception{
		return getListByCriteria(dto, null);
	}

	@Override
	public Long getCountByCriteria(CpsIdentityDataDTO dto) throws Exception {
		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> query = builder.createQuery(Long.class);
		Root<CpsIdentityData> from = query.from(CpsIdentityData.class);

		Predicate predicate = builder.conjunction();
		
		// dto test criteria
		predicate = setWhereClause(dto, builder, predicate, from);

		query.where(predicate);
		query.select(builder.count(from));

		Long total = entityManager.createQuery(query).getSingleResult();
		return total;
	}
	
	/**
	 * Adds an AND term per populated field: exact match on updatedBy, cpsCommunicatorId, id and
	 * status, and substring LIKE on cnicNo and msisdn. For example, msisdn "300" matches any
	 * number containing 300. An empty DTO matches all rows, and a null DTO cannot be passed.
	 */
	private Predicate setWhereClause(CpsIdentityDataDTO dto, CriteriaBuilder builder, Predicate predicate,
			Root<CpsIdentityData> from) {
		if (dto.getUpdatedBy() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("updatedBy"), dto.getUpdatedBy()));
		}
		if (dto.getCpsCommunicatorId() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("cpsCommunicatorId"), dto.getCpsCommunicatorId()));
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
		return predicate;
	}
	
	/**
	 * Sort property names go straight to Root.get and must be mapped attribute names. Without a
	 * Pageable, rows come in descending id order. A Pageable whose sort yields no orders falls
	 * back to ascending id instead, unlike the descending fallback in the rule-profile service.
	 */
	private CriteriaQuery<CpsIdentityData> addSortBy(CriteriaBuilder builder, Root<CpsIdentityData> from,
			CriteriaQuery<CpsIdentityData> query,Predicate predicate,Pageable pageable) {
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
			query.where(predicate).orderBy(builder.asc(from.get("id")));
		} else
		{
			query.orderBy(orderList);
		}
		return query;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsIdentityDataDTO getDtoById(Long id) throws Exception {
		// A null id is rejected with ResourceNotFoundException before the repository is called.
		if (Util.isNull(id)) {
			throw new ResourceNotFoundException("Long id is null");
		}
		
		CpsIdentityData cpsIdentityData = null;
		Optional<CpsIdentityData> optional = cpsIdentityDataRepository.findById(id);
		if (optional.isEmpty() ) {
			throw new ResourceNotFoundException("data not found for id=" + id);
		}
		cpsIdentityData = optional.get();
		
		CpsIdentityDataDTO nadraCommunicatorDTO = CpsIdentityDataDtoMapper.fromEntity(cpsIdentityData);
		return nadraCommunicatorDTO;
	}

	/**
	 * Candidates are found by substring over all rows, highest id first, and the first one whose
	 * cnicNo equals this value exactly is returned.
	 */
	@Override
	public CpsIdentityDataDTO getDtoByCnicNo(String cnicNo) throws Exception {
		if (Util.isNull(cnicNo)) {
			throw new ResourceNotFoundException("cnicNo is null");
		}

		CpsIdentityDataDTO cpsIdentityDataDTO = new CpsIdentityDataDTO();
		cpsIdentityDataDTO.setCnicNo(cnicNo);
		List<CpsIdentityDataDTO> dTOs = getListByCriteria(cpsIdentityDataDTO);
		
		// Having no substring candidates at all and having candidates with no exact match both end
		// in the same ResourceNotFoundException.
		if(Util.isNullOrEmpty(dTOs))
		{
			throw new ResourceNotFoundException("data not found for cnicNo=" + cnicNo);
		}
		
		// For cnicNo "4210", rows holding "42101" and "4210" both pass the LIKE filter, and this
		// loop returns only the "4210" row.
		for (CpsIdentityDataDTO dTO : dTOs) {
			if (cnicNo.equals(dTO.getCnicNo())) {
				return dTO;
			}
		}
		throw new ResourceNotFoundException("data not found for cnicNo=" + cnicNo);
	}
	
}

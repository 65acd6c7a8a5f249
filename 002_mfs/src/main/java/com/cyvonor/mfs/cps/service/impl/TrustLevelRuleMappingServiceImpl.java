/*
 * Reads and writes trust-level rule mappings, turning DTOs into JPA entities on the way in and
 * entities back into DTOs on the way out. All writes funnel through saveData, which updates the
 * row matching the DTO id or inserts a new one, then flushes through the repository's
 * saveAndFlush. Reads build JPA Criteria queries from whichever DTO fields are non-null.
 * setWhereClause supplies the shared filter to both the list and count queries, while addSortBy
 * orders the list query.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.common.exception.ResourceNotFoundException;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.TrustLevelRuleMappingDTO;
import com.cyvonor.mfs.cps.dto.mapper.TrustLevelRuleMappingDtoMapper;
import com.cyvonor.mfs.cps.model.TrustLevelRuleMapping;
import com.cyvonor.mfs.cps.repository.TrustLevelRuleMappingRepository;
import com.cyvonor.mfs.cps.service.ITrustLevelRuleMappingService;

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
public class TrustLevelRuleMappingServiceImpl implements ITrustLevelRuleMappingService{

	private static final Logger logger = LoggerFactory.getLogger(TrustLevelRuleMappingServiceImpl.class);

	@Autowired
	private TrustLevelRuleMappingRepository trustLevelRuleMappingRepository;
	
	@PersistenceContext
	private EntityManager entityManager;
	
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public TrustLevelRuleMapping save(TrustLevelRuleMappingDTO dto) throws Exception{
		validateSave(dto);
		return saveData(dto);
	}
	
	@Override
	public TrustLevelRuleMapping create(TrustLevelRuleMappingDTO dto) throws Exception {
		if(Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");			
		}
		return saveData(dto);
	}
	
	@Override
	public TrustLevelRuleMapping update(Long id, TrustLevelRuleMappingDTO dto) throws Exception {
		if(Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");			
		}
		if(Util.isNull(id)) {
			throw new ResourceNotFoundException("id is null");			
		}
		dto.setId(id);
		return saveData(dto);
	}

	/**
	 * Acts as an upsert. If the id is absent, or no row has that id, a new entity is built, so an
	 * update with an unknown id inserts a row instead of failing.
	 */
	private TrustLevelRuleMapping saveData(TrustLevelRuleMappingDTO dto) throws Exception {
		if(Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");			
		}

		TrustLevelRuleMapping trustLevelRuleMapping = null;
		
		if(Util.isNotNull(dto.getId())) {
			Optional<TrustLevelRuleMapping > optional =  trustLevelRuleMappingRepository.findById(dto.getId());
			if(optional.isPresent()) {
				trustLevelRuleMapping = optional.get();
			}
		}
		
		if(Util.isNull(trustLevelRuleMapping)) {
			trustLevelRuleMapping = new TrustLevelRuleMapping();
		}
		
		// The mapper overwrites the loaded or new entity's fields from the dto before it is
		// persisted.
		TrustLevelRuleMappingDtoMapper.mapDtoToEntity(dto, trustLevelRuleMapping);
		trustLevelRuleMapping = save(trustLevelRuleMapping);
		// Copies the stored id back into the caller's dto, so after an insert the caller's object
		// carries the generated key.
		dto.setId(trustLevelRuleMapping.getId());
		return trustLevelRuleMapping;
	}
	
	
	@Override
	public  TrustLevelRuleMapping  save(TrustLevelRuleMapping  trustLevelRuleMapping) throws Exception{

		if(Util.isNull(trustLevelRuleMapping)) {
			throw new ResourceNotFoundException("trustLevelRuleMapping is null");
		}			

		// saveAndFlush writes to the database immediately, so generated ids and constraint errors
		// surface here rather than at commit.
		trustLevelRuleMapping = (TrustLevelRuleMapping ) trustLevelRuleMappingRepository.saveAndFlush(trustLevelRuleMapping);
		return  trustLevelRuleMapping;
	}
	
	private void validateSave(TrustLevelRuleMappingDTO dto) throws Exception {
		if(dto == null) {
			throw new Exception("dto is null");
		}
	}


	@Override
	public TrustLevelRuleMappingDTO getTrustLevelRuleMappingDTO(String trustLevel) throws Exception {
		TrustLevelRuleMappingDTO dto = new TrustLevelRuleMappingDTO();
		dto.setTrustLevel(trustLevel);
		// The query has no pageable, so it returns at most 20 rows ordered by id descending. If
		// rows with ids 3 and 7 share this trust level, the one with id 7 is returned.
		List<TrustLevelRuleMappingDTO> resultDTOList = getListByCriteria(dto);
		
		if(Util.isNullOrEmpty(resultDTOList)) {
			throw new Exception("Mapping not found for trustlevel=" + trustLevel);
		}
		return resultDTOList.get(0);
	}
	
	@Override
	public TrustLevelRuleMappingDTO getTrustLevelRuleMappingDTO(String trustLevel, String action) throws Exception {
		TrustLevelRuleMappingDTO dto = new TrustLevelRuleMappingDTO();
		dto.setTrustLevel(trustLevel);
		dto.setAction(action);
		List<TrustLevelRuleMappingDTO> resultDTOList = getListByCriteria(dto);
		
		if(Util.isNullOrEmpty(resultDTOList)) {
			throw new Exception("Mapping not found for trustlevel=" + trustLevel + ", action=" + action);
		}
		return resultDTOList.get(0);
	}

	@Override
	public List<TrustLevelRuleMappingDTO> getListByCriteria(TrustLevelRuleMappingDTO dto, Pageable pageable) throws Exception {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<TrustLevelRuleMapping> query = builder.createQuery(TrustLevelRuleMapping.class);
		Root<TrustLevelRuleMapping> from = query.from(TrustLevelRuleMapping.class);

		Predicate predicate = builder.conjunction();
		predicate = setWhereClause(dto, builder, predicate, from);
		List<TrustLevelRuleMapping>  result = null;
		query = addSortBy(builder, from, query, predicate, pageable);
		if(pageable != null) {
			result =
				    entityManager.createQuery(query)
				    .setFirstResult((int) pageable.getOffset())
		            .setMaxResults(pageable.getPageSize()).getResultList();
		}
		else {
			result =
				    entityManager.createQuery(query)
				    .setFirstResult(0)
		            .setMaxResults(20).getResultList();
		}
		
		List<TrustLevelRuleMappingDTO> resultDTOList = TrustLevelRuleMappingDtoMapper.fromEntityList(result);
		return resultDTOList;
	}
	
	private List<TrustLevelRuleMappingDTO> getListByCriteria(TrustLevelRuleMappingDTO dto) throws Exception {
		return getListByCriteria(dto, null);
	}
	
	@Override
	public Long getCountByCriteria(TrustLevelRuleMappingDTO dto) throws Exception {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> query = builder.createQuery(Long.class);
		Root<TrustLevelRuleMapping> from = query.from(TrustLevelRuleMapping.class);

		Predicate predicate = builder.conjunction();
		predicate = setWhereClause(dto, builder, predicate, from);
		query.where(predicate);
		// Uses the same filter as getListByCriteria, so the count agrees with the rows that query
		// can page through.
		query.select(builder.count(from));
		Long total = (Long) entityManager.createQuery(query).getSingleResult();
		return total;
	}

	/**
	 * Starts from an always-true conjunction and ANDs an equality test for each non-null id,
	 * trustLevel and action. A dto with all three null therefore matches every row. The dto itself
	 * must not be null.
	 */
	private Predicate setWhereClause(TrustLevelRuleMappingDTO dto, CriteriaBuilder builder, Predicate predicate,
			Root<TrustLevelRuleMapping> from) {
		if(dto.getId() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("id"), dto.getId()));
		}
		if(dto.getTrustLevel() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("trustLevel"), dto.getTrustLevel()));
		}
		if(dto.getAction() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("action"), dto.getAction()));
		}
				
		return predicate;
	}

	/**
	 * Attaches the where clause in every branch and picks the ordering. With no pageable, or a
	 * sort that yields no orders, rows are ordered by id descending.
	 */
	private CriteriaQuery<TrustLevelRuleMapping> addSortBy(CriteriaBuilder builder, Root<TrustLevelRuleMapping> from,
			CriteriaQuery<TrustLevelRuleMapping> query, Predicate predicate, Pageable pageable) {
		if(pageable == null) {
			query.where(predicate).orderBy(builder.desc(from.get("id")));
			return query;
		}
		
		List<Order> orderList = new ArrayList<Order>();
		Sort sort = pageable.getSort();
		
		if(sort != null) {
			query = query.where(predicate);
			Iterator<Sort.Order> orderIterator = sort.iterator();
			while(orderIterator.hasNext()) {
				Sort.Order order = orderIterator.next();
				// Each sort property is passed to from.get, so it must be an attribute name of the
				// entity, or building the path fails.
				String property = order.getProperty();
				Sort.Direction direction = order.getDirection();
				
			
				if(direction.isAscending()) {
					orderList.add(builder.asc(from.get(property)));
				}
				else {
					orderList.add(builder.desc(from.get(property)));
				}				
			}
		}
		
		if(orderList.isEmpty()) {
			query.where(predicate).orderBy(builder.desc(from.get("id")));
		}
		else {
			// Only the requested orders apply here, with no id tiebreaker, so rows with equal sort
			// keys may come back in any order.
			query.orderBy(orderList);
		}
		return query;		
	}
	
	
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public TrustLevelRuleMappingDTO getDtoById(Long id) throws Exception{
		TrustLevelRuleMapping nadraCommunicator = null; 
		Optional<TrustLevelRuleMapping> optional = trustLevelRuleMappingRepository.findById(id);
		if(optional.isEmpty()) {
			throw new ResourceNotFoundException("data not found for id=" + id);
		}
		
		nadraCommunicator = optional.get();
		TrustLevelRuleMappingDTO nadraCommunicatorDTO = TrustLevelRuleMappingDtoMapper.fromEntity(nadraCommunicator);
		return nadraCommunicatorDTO;
	}


}

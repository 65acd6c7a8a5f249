/*
 * Stores and queries one entity type for a subclass that supplies its repository, entity class and
 * DTO class. Every DTO write goes through saveData, which picks insert or update, stamps status
 * and dates on the DTO, copies it onto the entity and flushes it through save(E). Reads build a
 * JPA criteria query whose filter comes from setWhereClause, shared by the list and count queries
 * so both see the same rows, and each entity becomes a DTO through fromEntity. find and
 * getDtoByCnicNo route into getDtoById and getListByCriteria.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.exception.ResourceNotFoundException;
import com.cyvonor.common.infrastructure.BaseEntity;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.dto.BaseDTO;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.modelmapper.ModelMapper;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The save / create / update / getListByCriteria / getCountByCriteria / getDtoById / find shape that
 * every communicator data service shares, over one repository. The DTO is copied onto the entity with
 * ObjectToObjectCopier and the entity read back with ModelMapper, as the cps.dto.mapper classes do.
 */
public abstract class BaseCpsDataService<E extends BaseEntity, D extends BaseDTO> {

	/**
	 * Serves the criteria queries, the lookup of the id attribute name and the reading of a saved
	 * entity's id; the repository does the id lookups and writes.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	private final JpaRepository<E, Long> repository;

	/**
	 * Root of every criteria query and the type saveData builds by reflection, so the entity needs
	 * an accessible no-argument constructor or inserts throw.
	 */
	private final Class<E> entityClass;

	/**
	 * Target type of fromEntity, also built by reflection in find and getDtoByCnicNo, so it needs
	 * an accessible no-argument constructor too.
	 */
	private final Class<D> dtoClass;

	protected BaseCpsDataService(JpaRepository<E, Long> repository, Class<E> entityClass, Class<D> dtoClass) {
		this.repository = repository;
		this.entityClass = entityClass;
		this.dtoClass = dtoClass;
	}

	/**
	 * REQUIRES_NEW runs this write in its own transaction, which commits or rolls back apart from
	 * any transaction the caller has open.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public E save(D dto) throws Exception {
		validateSave(dto);
		return saveData(dto);
	}

	public E create(D dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}
		// Status is forced to PENDING even if the dto carries another; if the dto also holds the
		// id of an existing row, saveData updates that row and its status becomes PENDING.
		dto.setStatus(Status.PENDING.code().toString());
		dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
		return saveData(dto);
	}

	public E update(Long id, D dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}
		if (Util.isNull(id)) {
			throw new ResourceNotFoundException("id is null");
		}
		// An id with no stored row does not fail here; saveData inserts a new entity instead.
		dto.setId(id);
		return saveData(dto);
	}

	/**
	 * Upsert: the row with the dto's id is updated; no id, or an id with no row, stores a new one.
	 */
	private E saveData(D dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}
		E entity = null;
		// The dto is changed in place below: its status, dates and id are set, and the caller sees
		// those values afterwards.
		if (Util.isNotNull(dto.getId())) {
			Optional<E> optional = repository.findById(dto.getId());
			if (optional.isPresent()) {
				entity = optional.get();
			}
		}
		if (Util.isNull(entity)) {
			entity = entityClass.getDeclaredConstructor().newInstance();
			// On insert a status the caller supplied is kept; only a missing one becomes PENDING.
			if (dto.getStatus() == null) {
				dto.setStatus(Status.PENDING.code().toString());
			}
			dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
		} else {
			dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		}
		// Status and dates are set on the dto before this copy because the copy is what carries
		// them onto the entity.
		ObjectToObjectCopier.populateObject(dto, entity);
		// The returned instance is used from here on, since saveAndFlush may return a different
		// object than the one passed in.
		entity = save(entity);
		// Reads the id whatever its attribute is named and writes it back, so a caller of create
		// learns the assigned id; the cast matches the repository's Long id type.
		dto.setId((Long) entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity));
		return entity;
	}

	public E save(E entity) throws Exception {
		if (Util.isNull(entity)) {
			throw new ResourceNotFoundException("entity is null");
		}
		// Flushing sends the SQL now, so a generated id exists and constraint failures surface
		// inside this call rather than at commit.
		return repository.saveAndFlush(entity);
	}

	private void validateSave(D dto) throws Exception {
		if (dto == null) {
			throw new Exception("dto is null");
		}
	}

	/**
	 * Without a Pageable only the first 20 rows are returned, highest id first.
	 */
	public List<D> getListByCriteria(D dto, Pageable pageable) throws Exception {
		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<E> query = builder.createQuery(entityClass);
		Root<E> from = query.from(entityClass);

		// conjunction() is always true, so a dto with no criteria fields set matches every row.
		Predicate predicate = builder.conjunction();
		predicate = setWhereClause(dto, builder, predicate, from);
		query = addSortBy(builder, from, query, predicate, pageable);

		List<E> result = null;
		if (pageable != null) {
			// Example: page 2 of size 10 gives offset 20, so rows 21 to 30 in sort order are
			// returned; the long offset is narrowed to int.
			result = entityManager.createQuery(query).setFirstResult((int) pageable.getOffset())
					.setMaxResults(pageable.getPageSize()).getResultList();
		} else {
			result = entityManager.createQuery(query).setFirstResult(0).setMaxResults(20).getResultList();
		}
		return result.stream().map(this::fromEntity).collect(Collectors.toList());
	}

	public Long getCountByCriteria(D dto) throws Exception {
		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> query = builder.createQuery(Long.class);
		Root<E> from = query.from(entityClass);

		Predicate predicate = builder.conjunction();
		predicate = setWhereClause(dto, builder, predicate, from);
		// Same filter as getListByCriteria but with no ordering or paging, so this is the total
		// across every page of that list.
		query.where(predicate);
		query.select(builder.count(from));
		return entityManager.createQuery(query).getSingleResult();
	}

	/**
	 * id, updatedBy, status and (where the DTO has it) cpsCommunicatorId match exactly; cnicNo, msisdn
	 * and subOrderType match as substrings and are skipped when empty.
	 */
	private Predicate setWhereClause(D dto, CriteriaBuilder builder, Predicate predicate, Root<E> from) {
		// dto is read with no null check, so a null dto makes both list and count queries throw
		// NullPointerException.
		if (dto.getUpdatedBy() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("updatedBy"), dto.getUpdatedBy()));
		}
		if (dto.getId() != null) {
			predicate = builder.and(predicate, builder.equal(from.get(idAttribute()), dto.getId()));
		}
		if (Util.isNotNull(dto.getStatus())) {
			predicate = builder.and(predicate, builder.equal(from.get("status"), dto.getStatus()));
		}
		BeanWrapper dtoBean = PropertyAccessorFactory.forBeanPropertyAccess(dto);
		// Checked first because not every DTO has this property, and reading an unreadable
		// property through a BeanWrapper throws.
		Object communicatorId = dtoBean.isReadableProperty("cpsCommunicatorId") ? dtoBean.getPropertyValue("cpsCommunicatorId") : null;
		if (communicatorId != null) {
			predicate = builder.and(predicate, builder.equal(from.get("cpsCommunicatorId"), communicatorId));
		}
		// These three are read without that check, so each DTO type must expose them as readable
		// String properties or the query throws.
		for (String property : new String[] { "cnicNo", "msisdn", "subOrderType" }) {
			String value = (String) dtoBean.getPropertyValue(property);
			if (Util.isNotNullAndEmpty(value)) {
				// Example: msisdn 123 matches a stored 9123456; percent or underscore characters
				// in the value also act as LIKE wildcards.
				predicate = builder.and(predicate, builder.like(from.get(property), "%" + value + "%"));
			}
		}
		return predicate;
	}

	/**
	 * Also attaches the where clause. An unsorted or missing Pageable orders by id descending.
	 */
	private CriteriaQuery<E> addSortBy(CriteriaBuilder builder, Root<E> from, CriteriaQuery<E> query,
			Predicate predicate, Pageable pageable) {
		List<Order> orderList = new ArrayList<Order>();
		if (pageable != null) {
			Iterator<Sort.Order> orderIterator = pageable.getSort().iterator();
			while (orderIterator.hasNext()) {
				Sort.Order order = orderIterator.next();
				// Sort property names go straight to the criteria root, so they must be entity
				// attribute names; an unknown name makes from.get throw IllegalArgumentException.
				if (order.getDirection().isAscending()) {
					orderList.add(builder.asc(from.get(order.getProperty())));
				} else {
					orderList.add(builder.desc(from.get(order.getProperty())));
				}
			}
		}
		if (orderList.isEmpty()) {
			// Ids are unique, so this fallback gives a fixed highest-id-first order for paging.
			orderList.add(builder.desc(from.get(idAttribute())));
		}
		return query.where(predicate).orderBy(orderList);
	}

	/**
	 * The entity's id attribute name; it is not "id" on every entity (CpsCustomerChangeStatusComm).
	 */
	private String idAttribute() {
		// getId(Long.class) throws IllegalArgumentException when the entity's id is not of type
		// Long.
		return entityManager.getMetamodel().entity(entityClass).getId(Long.class).getName();
	}

	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public D getDtoById(Long id) throws Exception {
		Optional<E> optional = repository.findById(id);
		// A missing row is an exception, not an empty result, and find passes it on for an unknown
		// id.
		if (optional.isEmpty()) {
			throw new ResourceNotFoundException("data not found for id=" + id);
		}
		return fromEntity(optional.get());
	}

	/**
	 * Candidates are found by substring among the newest 20 matching rows, highest id first, and the
	 * first one whose cnicNo equals this value exactly is returned.
	 */
	public D getDtoByCnicNo(String cnicNo) throws Exception {
		if (Util.isNull(cnicNo)) {
			throw new ResourceNotFoundException("cnicNo is null");
		}
		D dto = dtoClass.getDeclaredConstructor().newInstance();
		// Only cnicNo is set, so the query filters on it alone; the DTO type must have a writable
		// cnicNo property.
		PropertyAccessorFactory.forBeanPropertyAccess(dto).setPropertyValue("cnicNo", cnicNo);
		List<D> dtoList = getListByCriteria(dto, null);
		if (Util.isNullOrEmpty(dtoList)) {
			throw new ResourceNotFoundException("data not found for cnicNo=" + cnicNo);
		}
		// Example: searching 12345 can return rows with cnicNo 9123456 and 12345, and only 12345
		// is returned; if twenty rows with higher ids merely contain the value, an exact row
		// beyond them is missed and this throws.
		for (D candidate : dtoList) {
			if (cnicNo.equals(PropertyAccessorFactory.forBeanPropertyAccess(candidate).getPropertyValue("cnicNo"))) {
				return candidate;
			}
		}
		throw new ResourceNotFoundException("data not found for cnicNo=" + cnicNo);
	}

	/**
	 * An id looks up that one row; otherwise the matching fields of the find DTO become the criteria.
	 */
	public List<D> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable) throws Exception {
		// A set id ignores every other field and the pageable, and an unknown id throws
		// ResourceNotFoundException instead of giving an empty list.
		if (cpsRequestFindDTO.getId() != null) {
			List<D> list = new ArrayList<>();
			list.add(getDtoById(cpsRequestFindDTO.getId()));
			return list;
		}
		D dto = dtoClass.getDeclaredConstructor().newInstance();
		// Values copied onto the data DTO filter the query only for the properties setWhereClause
		// reads: updatedBy, status, cpsCommunicatorId, cnicNo, msisdn and subOrderType.
		ObjectToObjectCopier.populateObject(cpsRequestFindDTO, dto);
		return getListByCriteria(dto, pageable);
	}

	private D fromEntity(E entity) {
		ModelMapper modelMapper = new ModelMapper();
		// With ambiguity ignored, a destination property that matches more than one source
		// property is left unmapped instead of making map throw.
		modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
		return modelMapper.map(entity, dtoClass);
	}

}

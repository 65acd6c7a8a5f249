/*
 * Stores and searches refund merchant payment records. Every write goes through saveData, which
 * loads the row for the DTO's id or starts a new entity, stamps status and dates on the DTO, maps
 * the DTO onto the entity and flushes it through the repository. Reads build a JPA Criteria query
 * from the filled fields of a filter DTO through setWhereClause, which list and count queries
 * share so both apply the same filters. addSortBy then adds ordering, and paging comes from the
 * Pageable or defaults to the first 20 rows. find returns a one-item list when the request has an
 * id, and otherwise copies the request into a filter DTO.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.exception.ResourceNotFoundException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.CpsRefundMerchantPaymentDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsRefundMerchantPaymentDtoMapper;
import com.cyvonor.mfs.cps.model.CpsRefundMerchantPayment;
import com.cyvonor.mfs.cps.repository.CpsRefundMerchantPaymentRepository;
import com.cyvonor.mfs.cps.service.ICpsRefundMerchantPaymentService;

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
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CpsRefundMerchantPaymentServiceImpl implements ICpsRefundMerchantPaymentService {
	private static final Logger logger = LoggerFactory.getLogger(CpsRefundMerchantPaymentServiceImpl.class);

	@Autowired
	private CpsRefundMerchantPaymentRepository cpsRefundMerchantPaymentRepository;

	@PersistenceContext
	private EntityManager entityManager;

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsRefundMerchantPayment save(CpsRefundMerchantPaymentDTO dto) throws Exception {
		validateSave(dto);
		return saveData(dto);
	}

	@Override
	public CpsRefundMerchantPayment create(CpsRefundMerchantPaymentDTO dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}

		dto.setStatus(Status.PENDING.code().toString());
		dto.setCreatedDate(DateUtil.getCurrentTimeStamp());

		return saveData(dto);
	}

	@Override
	public CpsRefundMerchantPayment update(Long id, CpsRefundMerchantPaymentDTO dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}

		if (Util.isNull(id)) {
			throw new ResourceNotFoundException("id is null");
		}
		dto.setId(id);
		return saveData(dto);
	}

	private CpsRefundMerchantPayment saveData(CpsRefundMerchantPaymentDTO dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}
		CpsRefundMerchantPayment cpsRefundMerchantPayment = null;
		// The lookup runs only when an id is present. An id with no matching row falls through to
		// the new-entity branch below.
		if (Util.isNotNull(dto.getId())) {
			Optional<CpsRefundMerchantPayment> optional = cpsRefundMerchantPaymentRepository.findById(dto.getId());
			if (optional.isPresent()) {
				cpsRefundMerchantPayment = optional.get();
			}
		}

		if (Util.isNull(cpsRefundMerchantPayment)) {
			cpsRefundMerchantPayment = new CpsRefundMerchantPayment();
			// A new record keeps a status the caller set and gets PENDING only when none was
			// given. An existing record gets only an updated date, and its created date is left as
			// the DTO has it.
			if (dto.getStatus() == null) {
				dto.setStatus(Status.PENDING.code().toString());
			}
			dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
		} else {
			dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		}

		// Status and dates are set on the DTO before this call because the DTO, not the entity, is
		// the source the mapper copies from.
		CpsRefundMerchantPaymentDtoMapper.mapDtoToEntity(dto, cpsRefundMerchantPayment);
		cpsRefundMerchantPayment = save(cpsRefundMerchantPayment);

		// Writes the saved entity's id back into the caller's DTO, so a caller holding the DTO
		// sees the generated id of a new row.
		dto.setId(cpsRefundMerchantPayment.getId());

		return cpsRefundMerchantPayment;
	}

	@Override
	public CpsRefundMerchantPayment save(CpsRefundMerchantPayment cpsRefundMerchantPayment) throws Exception {
		if (Util.isNull(cpsRefundMerchantPayment)) {
			throw new ResourceNotFoundException("cpsRefundMerchantPayment is null");
		}
		// saveAndFlush sends the SQL at once, so a generated id and any constraint error appear
		// here rather than at commit.
		cpsRefundMerchantPayment = cpsRefundMerchantPaymentRepository.saveAndFlush(cpsRefundMerchantPayment);
		return cpsRefundMerchantPayment;
	}

	private void validateSave(CpsRefundMerchantPaymentDTO dto) throws Exception {
		if (dto == null) {
			throw new Exception("dto is null");
		}
	}

	@Override
	public List<CpsRefundMerchantPaymentDTO> getListByCriteria(CpsRefundMerchantPaymentDTO dto, Pageable pageable)
			throws Exception {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<CpsRefundMerchantPayment> query = builder.createQuery(CpsRefundMerchantPayment.class);

		Root<CpsRefundMerchantPayment> from = query.from(CpsRefundMerchantPayment.class);
		// The conjunction is an always-true starting predicate, so a filter DTO with no fields set
		// matches every row.
		Predicate predicate = builder.conjunction();
		predicate = setWhereClause(dto, builder, predicate, from);
		List<CpsRefundMerchantPayment> result = null;
		// addSortBy also attaches the where clause to the query, so the predicate must be complete
		// before this call.
		query = addSortBy(builder, from, query, predicate, pageable);
		if (pageable != null) {
			// The offset comes from page number times page size. For example, page 3 of size 20
			// starts at row 60.
			result = this.entityManager.createQuery(query).setFirstResult((int) pageable.getOffset())
					.setMaxResults(pageable.getPageSize()).getResultList();
		} else {
			// Without a Pageable only the first 20 rows are returned, ordered by id descending as
			// set in addSortBy.
			result = this.entityManager.createQuery(query).setFirstResult(0).setMaxResults(20).getResultList();

		}
		List<CpsRefundMerchantPaymentDTO> resultDTOList = CpsRefundMerchantPaymentDtoMapper.fromEntityList(result);
		return resultDTOList;
	}

	private List<CpsRefundMerchantPaymentDTO> getListByCriteria(CpsRefundMerchantPaymentDTO dto) throws Exception {
		return getListByCriteria(dto, null);
	}

	@Override
	public Long getCountByCriteria(CpsRefundMerchantPaymentDTO dto) throws Exception {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> query = builder.createQuery(Long.class);
		Root<CpsRefundMerchantPayment> from = query.from(CpsRefundMerchantPayment.class);
		Predicate predicate = builder.conjunction();
		predicate = setWhereClause(dto, builder, predicate, from);
		query.where(predicate);
		// Counts with the same where clause as the list query, so the total matches what paging
		// walks through.
		query.select(builder.count(from));
		Long total = (Long) this.entityManager.createQuery(query).getSingleResult();

		return total;
	}

	/**
	 * All filters are joined with AND. updatedBy, id and status must match exactly, while cnicNo,
	 * msisdn and subOrderType match as substrings, so an msisdn filter of "123" matches
	 * "0300123456". The three substring fields are skipped when null or empty.
	 */
	private Predicate setWhereClause(CpsRefundMerchantPaymentDTO dto, CriteriaBuilder builder, Predicate predicate,
			Root<CpsRefundMerchantPayment> from) {
		// Updated by
		if (dto.getUpdatedBy() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("updatedBy"), dto.getUpdatedBy()));
		}
		// Id
		if (dto.getId() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("id"), dto.getId()));
		}

		// Status
		if (Util.isNotNull(dto.getStatus())) {
			predicate = builder.and(predicate, builder.equal(from.get("status"), dto.getStatus()));
		}

		// CNIC No
		if (Util.isNotNullAndEmpty(dto.getCnicNo())) {
			predicate = builder.and(predicate, builder.like(from.get("cnicNo"), "%" + dto.getCnicNo() + "%"));
		}

		// Msisdn
		if (Util.isNotNullAndEmpty(dto.getMsisdn())) {
			predicate = builder.and(predicate, builder.like(from.get("msisdn"), "%" + dto.getMsisdn() + "%"));
		}

		// Sub order type
		if (Util.isNotNullAndEmpty(dto.getSubOrderType())) {
			predicate = builder.and(predicate,
					builder.like(from.get("subOrderType"), "%" + dto.getSubOrderType() + "%"));
		}

		return predicate;
	}

	private CriteriaQuery<CpsRefundMerchantPayment> addSortBy(CriteriaBuilder builder,
			Root<CpsRefundMerchantPayment> from, CriteriaQuery<CpsRefundMerchantPayment> query, Predicate predicate,
			Pageable pageable) {
		if (pageable == null) {
			// With no Pageable the newest ids come first.
			query.where(predicate).orderBy(builder.desc(from.get("id")));
			return query;
		}
		List<Order> orderList = new ArrayList<>();
		org.springframework.data.domain.Sort sort = pageable.getSort();
		if (sort != null) {
			query = query.where(predicate);
			Iterator<org.springframework.data.domain.Sort.Order> orderIterator = sort.iterator();
			while (orderIterator.hasNext()) {
				org.springframework.data.domain.Sort.Order order = orderIterator.next();
				// Sort property names go straight to from.get, so they must be attribute names of
				// the entity.
				String property = order.getProperty();

				org.springframework.data.domain.Sort.Direction direction = order.getDirection();
				if (direction.isAscending()) {
					orderList.add(builder.asc(from.get(property)));
				} else {
					orderList.add(builder.desc(from.get(property)));
				}
			}
		}
		// A Pageable without sort orders falls back to id descending, the same order as the
		// no-Pageable case.
		if (orderList.isEmpty()) {
			query.where(predicate).orderBy(builder.desc(from.get("id")));
		} else {
			query.orderBy(orderList);
		}
		return query;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsRefundMerchantPaymentDTO getDtoById(Long id) throws Exception {
		CpsRefundMerchantPayment nadraCommunicator = null;
		Optional<CpsRefundMerchantPayment> optional = cpsRefundMerchantPaymentRepository.findById(id);
		// A missing row raises ResourceNotFoundException with the id in the message rather than
		// returning null.
		if (optional.isEmpty()) {
			throw new ResourceNotFoundException("data not found for id=" + id);
		}
		nadraCommunicator = optional.get();
		CpsRefundMerchantPaymentDTO nadraCommunicatorDTO = CpsRefundMerchantPaymentDtoMapper
				.fromEntity(nadraCommunicator);
		return nadraCommunicatorDTO;
	}

	@Override
	public List<CpsRefundMerchantPaymentDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable)
			throws Exception {
		CpsRefundMerchantPaymentDTO dto = null;
		// Id
		if (cpsRequestFindDTO.getId() != null) {
			dto = this.getDtoById(cpsRequestFindDTO.getId());
			List<CpsRefundMerchantPaymentDTO> lsit = new ArrayList<>();
			lsit.add(dto);
			return lsit;
		}
		dto = new CpsRefundMerchantPaymentDTO();
		// Copies the request's fields into a fresh filter DTO, which is then handled like any
		// other criteria search.
		ObjectToObjectCopier.populateObject(cpsRequestFindDTO, dto);
		return getListByCriteria(dto, pageable);
	}

}

/*
 * Persists the request, response and result payloads of communicator exchanges as log rows and
 * reads them back. The public save overloads build a log DTO from a communicator DTO or from a
 * bare id, each in a new transaction, and then pass it to save(CpsReqResResultLogDTO). That method
 * masks password and security-credential elements in the payload before create or update hands the
 * DTO to saveData for the repository write. Reads use JPA criteria queries that share one filter
 * builder (setWhereClause) and one ordering step (addSortBy), and getDtoByCnicNo narrows the
 * substring matches down to an exact one. A flag read from the cache service can switch masking
 * off.
 */
package com.cyvonor.mfs.cps.data.service.impl;

import com.cyvonor.common.exception.ResourceNotFoundException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCreateCustomerViaBIOCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsReqResResultLogDTO;
import com.cyvonor.mfs.cps.dto.CpsReqResResultLogResponseDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsReqResResultLogDtoMapper;
import com.cyvonor.mfs.cps.model.CpsReqResResultLog;
import com.cyvonor.mfs.cps.repository.CpsReqResResultLogRepository;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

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
public class CpsReqResResultLogService implements ICpsReqResResultLogService {
	private static final Logger logger = LoggerFactory.getLogger(CpsReqResResultLogService.class);

	@Autowired
	private CpsReqResResultLogRepository cpsReqResResultLogRepository;

	/**
	 * Used only for the criteria queries; by-id reads and all writes go through the repository.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Supplies the flag that decides whether payloads are stored unmasked.
	 */
	@Autowired
	protected ICpsCacheService cpsCacheService;

	/**
	 * Runs in a new transaction, so the log row commits or rolls back apart from any caller
	 * transaction, which is suspended meanwhile. The DTO returned is the one passed to save, now
	 * holding the generated id and the masked payload.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsReqResResultLogDTO save(BaseCommunicatorDTO baseCommunicatorDTO, String data, String action)
			throws Exception {
		// save log
		CpsReqResResultLogDTO dto = CpsReqResResultLogDtoMapper.fromBaseCommunicatorDto(baseCommunicatorDTO);
		// A null id sends the later save down the create path; an id that is set would be looked
		// up and must already exist.
		dto.setId(null);
		dto.setCpsCommunicatorId(baseCommunicatorDTO.getId());

		// The action picks which communicator timestamp becomes the row's creation time; for
		// example, a response log is dated by getResponseTime. If no action check matches,
		// createdDate keeps whatever the mapper set, and create fills in the current time when
		// that is null.
		if (CPS_ACTIONS.isRequest(action)) {
			dto.setCreatedDate(baseCommunicatorDTO.getSendTime());
		}
		// if action is response, set response time
		if (CPS_ACTIONS.isResponse(action)) {
			dto.setCreatedDate(baseCommunicatorDTO.getResponseTime());
		}
		if (CPS_ACTIONS.isResult(action)) {
			dto.setCreatedDate(baseCommunicatorDTO.getResultTime());
		}

		if (data != null) {
			// Bytes use the platform default charset; save decodes them with the same charset
			// before masking.
			dto.setData(data.getBytes());
		}
		dto.setAction(action);
		// cps def sub order type
		dto.setSubOrderType(baseCommunicatorDTO.getSubOrderType());

		// Query-identity and org communicators are saved here and returned early; every other type
		// reaches the same save further down.
		if (baseCommunicatorDTO instanceof CpsQueryIdentityInfoCommunicatorDTO) {
			save(dto);
			return dto;
		}
		if (baseCommunicatorDTO instanceof CpsOrgCommunicatorDTO) {
			CpsOrgCommunicatorDTO newDto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
			dto.setId(null);
			save(dto);
			return dto;
		}

		dto.setId(null);
		dto.setCpsCommunicatorId(baseCommunicatorDTO.getId());

		if (data != null) {
			dto.setData(data.getBytes());
		}
		dto.setAction(action);
		// This save masks and writes, and it sets the generated id on dto itself, which is why dto
		// can be returned directly.
		save(dto);

		return dto;
	}

	/**
	 * Works like the overload above, but applies no action-based timestamp; createdDate comes from
	 * the mapper, or create stamps the current time when it is null.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsReqResResultLogDTO save(BaseLegacyCommunicatorDTO baseCommunicatorDTO, String data, String action)
			throws Exception {
		CpsReqResResultLogDTO dto = CpsReqResResultLogDtoMapper.fromBaseLgeacyCommunicatorDto(baseCommunicatorDTO);
		dto.setId(null);
		dto.setCpsCommunicatorId(baseCommunicatorDTO.getId());

		
		if (data != null) {
			dto.setData(data.getBytes());
		}
		dto.setAction(action);
		// cps def sub order type
		dto.setSubOrderType(baseCommunicatorDTO.getSubOrderType());

		if (baseCommunicatorDTO instanceof CpsCreateCustomerViaBIOCommunicatorDTO) {
			CpsCreateCustomerViaBIOCommunicatorDTO newDto = (CpsCreateCustomerViaBIOCommunicatorDTO) baseCommunicatorDTO;
			dto.setId(null);
			save(dto);
			return dto;
		}

		dto.setId(null);
		dto.setCpsCommunicatorId(baseCommunicatorDTO.getId());

		if (data != null) {
			dto.setData(data.getBytes());
		}
		dto.setAction(action);
		save(dto);

		return dto;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public CpsReqResResultLogDTO save(Long id, String data, String action) throws Exception {
		CpsReqResResultLogDTO dto = new CpsReqResResultLogDTO();
		dto.setId(null);

		dto.setData(data.getBytes());
		dto.setAction(action);
		dto.setCpsCommunicatorId(id);

		dto.setId(null);
		dto.setData(data.getBytes());
		dto.setAction(action);
		save(dto);

		return dto;
	}

	@Override
	public CpsReqResResultLogDTO save(CpsReqResResultLogDTO dto) throws Exception {
		validateSave(dto);

		byte[] data = dto.getData();
		if (data != null) {
			String dataStr = new String(dto.getData());
			dataStr = convertAllCreticalDataToStars(dataStr);
			dto.setData(dataStr.getBytes());

		}

		CpsReqResResultLogDTO nadraCommunicatorDTODb = null;
		Long id = dto.getId();
		// getDtoById throws when no row has this id, so an id that is set must exist; only a null
		// id reaches create.
		if (id != null) {
			nadraCommunicatorDTODb = getDtoById(id);
		}
		if (nadraCommunicatorDTODb != null) {
			nadraCommunicatorDTODb = update(nadraCommunicatorDTODb.getId(), dto);
		} else {
			nadraCommunicatorDTODb = create(dto);
		}

		return nadraCommunicatorDTODb;
	}

	@Override
	@Transactional
	public CpsReqResResultLogDTO create(CpsReqResResultLogDTO dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}

		// Fills createdDate only when it is missing, so timestamps set by the save overloads are
		// kept.
		if (dto.getCreatedDate() == null) {
			dto.setCreatedDate(DateUtil.getCurrentTimeStamp());

		}

		return saveData(dto);
	}

	@Override
	public CpsReqResResultLogDTO update(Long id, CpsReqResResultLogDTO dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}

		if (Util.isNull(id)) {
			throw new ResourceNotFoundException("id is null");
		}

		// The id argument replaces any id already in the DTO, and saveData then overwrites that
		// row if it exists.
		dto.setId(id);

		return saveData(dto);
	}

	/**
	 * Loads the existing entity when the DTO has an id, so the mapper overwrites that row instead
	 * of inserting a new one. With no id, or no matching row, a fresh entity is inserted. Copying
	 * the saved entity's id back lets callers see the generated key.
	 */
	private CpsReqResResultLogDTO saveData(CpsReqResResultLogDTO dto) throws Exception {
		if (Util.isNull(dto)) {
			throw new ResourceNotFoundException("dto is null");
		}
		CpsReqResResultLog cpsOrgCommunicator = null;
		if (Util.isNotNull(dto.getId())) {
			Optional<CpsReqResResultLog> optional = cpsReqResResultLogRepository.findById(dto.getId());
			if (optional.isPresent()) {
				cpsOrgCommunicator = optional.get();
			}
		}

		if (Util.isNull(cpsOrgCommunicator)) {
			cpsOrgCommunicator = new CpsReqResResultLog();

		}
		CpsReqResResultLogDtoMapper.mapDtoToEntity(dto, cpsOrgCommunicator);
		cpsOrgCommunicator = cpsReqResResultLogRepository.save(cpsOrgCommunicator);

		dto.setId(cpsOrgCommunicator.getId());

		return dto;

	}

	private void validateSave(CpsReqResResultLogDTO dto) throws Exception {
		if (dto == null) {
			throw new Exception("dto is null");
		}

	}

	/**
	 * Returns the matching rows as DTOs. With a pageable of page 2 and size 10 the offset is 20,
	 * so rows 21 to 30 come back in the requested order. With a null pageable the first 20 rows by
	 * descending id come back. dto must not be null, since setWhereClause reads from it.
	 */
	@Override
	public List<CpsReqResResultLogDTO> getListByCriteria(CpsReqResResultLogDTO dto, Pageable pageable) throws Exception {

		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<CpsReqResResultLog> query = builder.createQuery(CpsReqResResultLog.class);
		Root<CpsReqResResultLog> from = query.from(CpsReqResResultLog.class);

		Predicate predicate = builder.conjunction();
		predicate = setWhereClause(dto, builder, predicate, from);

		List<CpsReqResResultLog> result = null;
		query = addSortBy(builder, from, query, predicate, pageable);
		if (pageable != null) {
			result = entityManager.createQuery(query).setFirstResult((int) pageable.getOffset())
					.setMaxResults(pageable.getPageSize()).getResultList();
		} else {
			result = entityManager.createQuery(query).setFirstResult(0).setMaxResults(20).getResultList();
		}

		List<CpsReqResResultLogDTO> resultDTOList = CpsReqResResultLogDtoMapper.fromEntityList(result);

		return resultDTOList;
	}

	/**
	 * Returns null, not an empty list, when Util.isNullOrEmpty accepts the lookup result.
	 * Otherwise it returns one response DTO per row, in the same order.
	 */
	@Override
	public List<CpsReqResResultLogResponseDTO> getListByCriteriaWithDataStr(CpsReqResResultLogDTO dto,
			Pageable pageable) throws Exception {
		List<CpsReqResResultLogDTO> resultDTOList = getListByCriteria(dto, pageable);
		if (Util.isNullOrEmpty(resultDTOList)) {
			return null;
		}
		List<CpsReqResResultLogResponseDTO> cpsReqResResultLogResponseDTOs = new ArrayList<>();

		for (CpsReqResResultLogDTO cpsReqResResultLogDTO : resultDTOList) {
			CpsReqResResultLogResponseDTO responseDTO = new CpsReqResResultLogResponseDTO();
			CpsReqResResultLogDtoMapper.mapDtoToCpsReqResResultLogResponseDTO(cpsReqResResultLogDTO, responseDTO);
			cpsReqResResultLogResponseDTOs.add(responseDTO);
		}

		return cpsReqResResultLogResponseDTOs;
	}

	/**
	 * Unpaged variant, so it returns at most 20 rows, highest id first.
	 */
	private List<CpsReqResResultLogDTO> getListByCriteria(CpsReqResResultLogDTO dto) throws Exception {

		return getListByCriteria(dto, null);
	}

	/**
	 * Applies the same filters as getListByCriteria but no paging or ordering, so the total can
	 * exceed the size of any one page.
	 */
	@Override
	public Long getCountByCriteria(CpsReqResResultLogDTO dto) throws Exception {
		CriteriaBuilder builder = entityManager.getCriteriaBuilder();

		CriteriaQuery<Long> query = builder.createQuery(Long.class);
		Root<CpsReqResResultLog> from = query.from(CpsReqResResultLog.class);

		Predicate predicate = builder.conjunction();
		predicate = setWhereClause(dto, builder, predicate, from);
		query.where(predicate);
		query.select(builder.count(from));
		Long total = entityManager.createQuery(query).getSingleResult();

		return total;
	}

	/**
	 * Starts from a conjunction that matches every row, so a DTO with no filter fields set matches
	 * the whole table. Id and communicator id must match exactly, while cnicNo, msisdn and sub
	 * order type match by substring; for example, cnicNo "123" also matches "9123456".
	 */
	private Predicate setWhereClause(CpsReqResResultLogDTO dto, CriteriaBuilder builder, Predicate predicate,
			Root<CpsReqResResultLog> from) {
		if (dto.getId() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("id"), dto.getId()));
		}
		if (Util.isNotNullAndEmpty(dto.getCnicNo())) {
			predicate = builder.and(predicate, builder.like(from.get("cnicNo"), "%" + dto.getCnicNo() + "%"));
		}

		if (Util.isNotNullAndEmpty(dto.getMsisdn())) {
			predicate = builder.and(predicate, builder.like(from.get("msisdn"), "%" + dto.getMsisdn() + "%"));
		}

		if (Util.isNotNullAndEmpty(dto.getCpsCommunicatorId())) {
			predicate = builder.and(predicate, builder.equal(from.get("cpsCommunicatorId"), dto.getCpsCommunicatorId()));
		}

		if (Util.isNotNullAndEmpty(dto.getSubOrderType())) {
			predicate = builder.and(predicate, builder.like(from.get("subOrderType"), "%" + dto.getSubOrderType() + "%"));
		}
		
		
		return predicate;
	}

	/**
	 * Sort property names from the pageable go straight to from.get, so they must be entity
	 * attribute names. The where clause is attached on every path. When the pageable carries no
	 * sort orders, ordering falls back to descending id.
	 */
	private CriteriaQuery<CpsReqResResultLog> addSortBy(CriteriaBuilder builder, Root<CpsReqResResultLog> from,
			CriteriaQuery<CpsReqResResultLog> query, Predicate predicate, Pageable pageable) {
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
	 * Never returns null: a null id and a missing row both throw ResourceNotFoundException.
	 */
	@Override
	public CpsReqResResultLogDTO getDtoById(Long id) throws Exception {
		if (Util.isNull(id)) {
			throw new ResourceNotFoundException("Long id is null");
		}
		CpsReqResResultLog nadraCommunicator = null;

		Optional<CpsReqResResultLog> optional = cpsReqResResultLogRepository.findById(id);
		if (optional.isEmpty()) {
			throw new ResourceNotFoundException("data not found for id=" + id);
		}
		nadraCommunicator = optional.get();

		CpsReqResResultLogDTO nadraCommunicatorDTO = CpsReqResResultLogDtoMapper.fromEntity(nadraCommunicator);

		return nadraCommunicatorDTO;
	}

	@Override
	public CpsReqResResultLogDTO getDtoByCnicNo(String cnicNo) throws Exception {
		if (Util.isNull(cnicNo)) {
			throw new ResourceNotFoundException("cnicNo is null");
		}

		CpsReqResResultLogDTO nadraCommunicatorDTO = new CpsReqResResultLogDTO();
		nadraCommunicatorDTO.setCnicNo(cnicNo);

		// Uses the unpaged query, so only the 20 highest-id rows whose cnicNo contains the value
		// are checked. An exact match ranked below them is reported as not found.
		List<CpsReqResResultLogDTO> nadraCommunicatorDTOs = getListByCriteria(nadraCommunicatorDTO);
		if (Util.isNullOrEmpty(nadraCommunicatorDTOs)) {
			throw new ResourceNotFoundException("data not found for cnicNo=" + cnicNo);
		}

		// The criteria match cnicNo by substring, so only a candidate whose cnicNo equals this
		// value exactly is returned.
		for (CpsReqResResultLogDTO candidateDTO : nadraCommunicatorDTOs) {
			if (cnicNo.equals(candidateDTO.getCnicNo())) {
				return candidateDTO;
			}
		}
		throw new ResourceNotFoundException("data not found for cnicNo=" + cnicNo);
	}

	/**
	 * Masks the namespaced form first and then the plain form, each through Util.replaceToStar. If
	 * a call throws, the exception is printed and data is returned as replaced so far, so logging
	 * continues with partial masking.
	 */
	@Override
	public String passwordToStars(String data) {
		try {
			String startText = "<req:Password>";
			String endText = "</req:Password>";
			data = Util.replaceToStar(data, startText, endText, true);

			startText = "<Password>";
			endText = "</Password>";
			data = Util.replaceToStar(data, startText, endText, true);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Follows the same two-step pattern as passwordToStars, for credential elements.
	 */
	@Override
	public String securityCredentialToStars(String data) {
		try {
			String startText = "<req:SecurityCredential>";
			String endText = "</req:SecurityCredential>";
			data = Util.replaceToStar(data, startText, endText, true);

			startText = "<SecurityCredential>";
			endText = "</SecurityCredential>";
			data = Util.replaceToStar(data, startText, endText, true);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * When the cache service flag is true, the payload is returned unchanged. Otherwise password
	 * masking runs, then credential masking, and each step absorbs its own failures.
	 */
	@Override
	public String convertAllCreticalDataToStars(String data) {
		if (cpsCacheService.isShowSecureDataInLogs()) {
			// if true, without change return 
			return data;
		}
		
		data = passwordToStars(data);
		data = securityCredentialToStars(data);

		return data;
	}

	/**
	 * Prints a masked sample envelope. The service is built with new, so cpsCacheService stays
	 * null; calling the two helpers directly skips convertAllCreticalDataToStars, which would read
	 * that field.
	 */
	public static void main(String[] args) {
		CpsReqResResultLogService service = new CpsReqResResultLogService();
		String data = "<soapenv:Envelope\r\n" + "	xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\r\n"
				+ "	xmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\"\r\n"
				+ "	xmlns:req=\"http://cps.huawei.com/cpsinterface/request\"\r\n"
				+ "	xmlns:com=\"http://cps.huawei.com/cpsinterface/common\"\r\n"
				+ "	xmlns:cus=\"http://cps.huawei.com/cpsinterface/customizedrequest\">\r\n" + "	<soapenv:Header />\r\n"
				+ "	<soapenv:Body>\r\n" + "		<api:Request>\r\n" + "			<req:Header>\r\n"
				+ "				<req:Version>1.0</req:Version>\r\n"
				+ "				<req:CommandID>QueryIdentityInformation</req:CommandID>\r\n"
				+ "				<req:OriginatorConversationID>1157</req:OriginatorConversationID>\r\n"
				+ "				<req:ConversationID>40-1157</req:ConversationID>\r\n"
				+ "				<req:Caller>\r\n" + "					<req:CallerType>2</req:CallerType>\r\n"
				+ "					<req:ThirdPartyID>MerchantOnboarding</req:ThirdPartyID>\r\n"
				+ "					<req:Password>PASSWORD_PLACEHOLDER</req:Password>\r\n"
				+ "					<req:ResultURL>http://203.0.113.10/cpsmfsservice/api/v1/cpsmfs/queryIdentityInformation/result\r\n"
				+ "					</req:ResultURL>\r\n" + "				</req:Caller>\r\n"
				+ "				<req:KeyOwner>1</req:KeyOwner>\r\n"
				+ "				<req:Timestamp>1608194920498</req:Timestamp>\r\n"
				+ "			</req:Header>\r\n" + "			<req:Body>\r\n" + "				<req:Identity>\r\n"
				+ "					<req:Initiator>\r\n"
				+ "						<req:IdentifierType>14</req:IdentifierType>\r\n"
				+ "						<req:Identifier>MerchantOnboardingSP</req:Identifier>\r\n"
				+ "						<req:SecurityCredential>SECURITY_CREDENTIAL_PLACEHOLDER\r\n"
				+ "						</req:SecurityCredential>\r\n" + "					</req:Initiator>\r\n"
				+ "				</req:Identity>\r\n" + "				<req:ExtentedRequest>\r\n"
				+ "					<cus:QueryIdentityInformationRequest>\r\n"
				+ "						<cus:MSISDN>03000000000</cus:MSISDN>\r\n"
				+ "					</cus:QueryIdentityInformationRequest>\r\n"
				+ "				</req:ExtentedRequest>\r\n" + "			</req:Body>\r\n"
				+ "		</api:Request>\r\n" + "	</soapenv:Body>\r\n" + "</soapenv:Envelope>";
		data = service.passwordToStars(data);
		data = service.securityCredentialToStars(data);
		System.out.println(data);
	}

}

/*
 * Declares how TrustLevelRuleMapping records are stored and looked up. It covers creating,
 * updating and saving from a DTO or from an entity, and a paged search by criteria with a matching
 * count. It also covers lookups by id, and by trust level either alone or with a service.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cps.dto.TrustLevelRuleMappingDTO;
import com.cyvonor.mfs.cps.model.TrustLevelRuleMapping;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ITrustLevelRuleMappingService {
	/**
	 * Overloads the entity-based save below; Java chooses between them by the argument's static
	 * type, DTO or TrustLevelRuleMapping.
	 */
	public TrustLevelRuleMapping save(TrustLevelRuleMappingDTO dto) throws Exception;

	public TrustLevelRuleMapping create(TrustLevelRuleMappingDTO dto) throws Exception;

	/**
	 * The target record is named by the separate id argument rather than read from the DTO
	 * parameter.
	 */
	public TrustLevelRuleMapping update(Long id, TrustLevelRuleMappingDTO trustLevelRuleMappingDTO) throws Exception;

	/**
	 * Pairs with getCountByCriteria, which takes the same criteria without the Pageable, so a
	 * caller can report a total alongside one page.
	 */
	public List<TrustLevelRuleMappingDTO> getListByCriteria(TrustLevelRuleMappingDTO criteria, Pageable pageable)
			throws Exception;

	public Long getCountByCriteria(TrustLevelRuleMappingDTO criteria) throws Exception;

	/**
	 * Returns a DTO, unlike save, create and update, which return the entity.
	 */
	public TrustLevelRuleMappingDTO getDtoById(Long id) throws Exception;

	/**
	 * Has no public modifier, but interface methods are public in Java either way.
	 */
	TrustLevelRuleMapping save(TrustLevelRuleMapping trustLevelRuleMapping) throws Exception;

	/**
	 * get trustRuleMappingDTO for the given trust level
	 */
	public TrustLevelRuleMappingDTO getTrustLevelRuleMappingDTO(String trustLevel) throws Exception;

	/**
	 * get trustRuleMappingDTO for the given trust level and service
	 */
	public TrustLevelRuleMappingDTO getTrustLevelRuleMappingDTO(String trustLevel, String service) throws Exception;

}

/*
 * Spring Data JPA access to TrustLevelRuleMapping entities by Long id, with inherited methods
 * only.
 */
package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.TrustLevelRuleMapping;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TrustLevelRuleMappingRepository extends JpaRepository<TrustLevelRuleMapping, Long> {

}

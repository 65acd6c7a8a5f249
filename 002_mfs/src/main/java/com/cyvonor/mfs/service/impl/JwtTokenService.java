/*
 * Issues and checks HS512-signed JWTs of two kinds. User tokens carry the user name as subject
 * plus a userId claim, signed with the fixed secretKey. Application tokens carry an application's
 * user name and password, signed with that application's encryption key, which is loaded through
 * ApplicationRepository. Both kinds are returned with a "Bearer " prefix that resolveToken strips
 * before parsing. Both expire tokenValidityInSeconds after creation. The validation methods return
 * false instead of throwing on any lookup, parse or signature failure.
 */
package com.cyvonor.mfs.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cps.exception.BusinessRuleFailedException;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.model.ApplicationEntity;
import com.cyvonor.mfs.cps.repository.ApplicationRepository;
import com.cyvonor.mfs.service.IJwtTokenService;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.SignatureException;

import java.util.Date;
import java.util.Optional;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class JwtTokenService implements IJwtTokenService {
	private final Logger log = Logger.getLogger(JwtTokenService.class.getSimpleName());
	@Value("${applicationId}")
	private Long applicationId;

	/**
	 * The single signing key for user tokens: createToken signs with it and validateToken verifies
	 * with it, so changing it invalidates every outstanding user token.
	 */
	private String secretKey = "<jwt-secret-key>";

	/**
	 * Used as milliseconds, because both create methods add it to the current time in ms before
	 * building the expiry Date.
	 */
	private long tokenValidityInSeconds = 60000L; // one minute

	@Autowired
	ApplicationRepository applicationRepository;

	@Override
	public String createToken(String userName, String userId) {
		Long currentTime = Util.getCurrentDate().getTime();
		Date validity = new Date(currentTime + tokenValidityInSeconds);
		Claims claims = createClaims(userName, userId);

		// The prefix must stay "Bearer " with exactly one space, because resolveToken strips
		// exactly seven characters.
		return "Bearer " + Jwts.builder().setClaims(claims).signWith(SignatureAlgorithm.HS512, secretKey)
				.setExpiration(validity).compact();
	}

	private Claims createClaims(String userName, String userId) {

		Claims claims = Jwts.claims().setSubject(userName);
		claims.put("userId", userId);
		return claims;
	}

	/**
	 * Pairs the claims with the loaded application so createAppToken can sign with its encryption
	 * key without a second repository lookup.
	 */
	private class CreatedClaims {

		Claims claims;
		ApplicationEntity applicationEntity;

		public Claims getClaims() {
			return claims;
		}

		public void setClaims(Claims claims) {
			this.claims = claims;
		}

		public ApplicationEntity getApplicationEntity() {
			return applicationEntity;
		}

		public void setApplicationEntity(ApplicationEntity applicationEntity) {
			this.applicationEntity = applicationEntity;
		}

	}

	/**
	 * The subject is the application's user name and the applicationPassword claim holds its
	 * password. An unknown id throws BusinessRuleFailedException with the no-data description and
	 * the id.
	 */
	private CreatedClaims createClaims(Long applicationId) {

		CreatedClaims createdClaims = new CreatedClaims();

		Optional<ApplicationEntity> applicationEntity = applicationRepository.findById(applicationId);
		log.info("applicationId:" + applicationId + "::applicationEntity:" + applicationEntity);
		if (applicationEntity != null && applicationEntity.isPresent()) {
			Claims claims = Jwts.claims().setSubject(applicationEntity.get().getUserName());
			claims.put("applicationPassword", applicationEntity.get().getPassword());
			createdClaims.setClaims(claims);
			createdClaims.setApplicationEntity(applicationEntity.get());
			return createdClaims;
		}
		throw new BusinessRuleFailedException(ERROR_CODES.NO_DATA_FOUND.description, applicationId.toString());

	}

	/**
	 * Parsing checks the signature and expiry. The subject and userId are only logged, so any
	 * correctly signed, unexpired token returns true. Any exception, expiry included, returns
	 * false.
	 */
	@Override
	public boolean validateToken(String authToken) {
		try {
			authToken = resolveToken(authToken);

			Jws<Claims> claims = Jwts.parser().setSigningKey(secretKey).parseClaimsJws(authToken);
			String username = claims.getBody().getSubject();
			String userId = (String) claims.getBody().get("userId");
			log.info("username=" + username + "::userId=" + userId);

			return true;

		} catch (SignatureException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	private String resolveToken(String bearerToken) {
		// Removes a leading "Bearer ", so "Bearer abc" becomes "abc". Anything without the prefix,
		// including null or blank input, is returned unchanged.
		if (StringUtils.hasText(bearerToken) && bearerToken.startsWith("Bearer ")) {
			String jwt = bearerToken.substring(7, bearerToken.length());
			return jwt;
		}
		return bearerToken;
	}

	public static void main(String[] args) {
		IJwtTokenService tokenProvider = new JwtTokenService();
		String jwt = tokenProvider.createAppToken(316L);
		System.out.println(jwt);
	}

	/**
	 * createClaims runs before signing, so an unknown id throws BusinessRuleFailedException
	 * instead of producing a token.
	 */
	@Override
	public String createAppToken(Long applicationId) {
		Long currentTime = Util.getCurrentDate().getTime();
		Date validity = new Date(currentTime + tokenValidityInSeconds);
		CreatedClaims claims = createClaims(applicationId);

		return "Bearer " + Jwts.builder().setClaims(claims.getClaims())
				.signWith(SignatureAlgorithm.HS512, claims.getApplicationEntity().getEncryptionKey())
				.setExpiration(validity).compact();
	}

	/**
	 * The application is looked up first because its encryption key verifies the signature. An
	 * unknown id throws inside the try block and therefore yields false.
	 */
	@Override
	public boolean validateAppToken(String authToken, Long applicationId) {
		try {
			Optional<ApplicationEntity> applicationEntity = applicationRepository.findById(applicationId);
			log.info("validateAppToken::::applicationEntity:" + applicationEntity);
			if (applicationEntity == null || !applicationEntity.isPresent())
				throw new BusinessRuleFailedException(ERROR_CODES.NO_DATA_FOUND.description, applicationId.toString());

			authToken = resolveToken(authToken);

			Jws<Claims> claims = Jwts.parser().setSigningKey(applicationEntity.get().getEncryptionKey())
					.parseClaimsJws(authToken);
			String jwtTokenUsername = claims.getBody().getSubject();
			String jwtApplicationPassword = (String) claims.getBody().get("applicationPassword");
			log.info("validateToken:: Username=" + applicationEntity.get().getUserName() + "::jwtToken User Name:"
					+ jwtTokenUsername);

			// If any of the four values fails Util.notEmptyAndNull, the result is false before any
			// comparison.
			if (!Util.notEmptyAndNull(applicationEntity.get().getPassword())
					|| !Util.notEmptyAndNull(applicationEntity.get().getUserName())
					|| !Util.notEmptyAndNull(jwtApplicationPassword) || !Util.notEmptyAndNull(jwtTokenUsername)) {
				return false;
			}
			// Both checks ignore letter case, so a password claim differing only in case from the
			// stored password still matches.
			if (applicationEntity.get().getUserName().equalsIgnoreCase(jwtTokenUsername)
					&& applicationEntity.get().getPassword().equalsIgnoreCase(jwtApplicationPassword)) {
				return true;
			}
			return false;

		} catch (SignatureException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

}

/*
 * Contract for issuing and checking signed tokens, either for a user or for an application given
 * by id.
 */
package com.cyvonor.mfs.service;

public interface IJwtTokenService {

	String createToken(String userName, String userId);

	boolean validateToken(String authToken);

	String createAppToken(Long applicationId);

	boolean validateAppToken(String authToken, Long applicationId);

}

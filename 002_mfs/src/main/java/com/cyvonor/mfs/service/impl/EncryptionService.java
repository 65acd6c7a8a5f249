/*
 * Encrypts text with Triple DES under a caller-supplied raw key and returns the ciphertext
 * Base64-encoded.
 */
package com.cyvonor.mfs.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.common.exception.BadRequestExpectationFailedException;
import com.cyvonor.mfs.service.IEncryptonService;
import com.cyvonor.mfs.cpsservice.client.util.Util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.springframework.stereotype.Service;

@Service
public class EncryptionService implements IEncryptonService {

	/**
	 * Every failure ends as a BadRequestException carrying the encryption error code and the
	 * original message. This includes the empty-text check, which the Throwable handler catches
	 * and rethrows.
	 */
	private String encrypt(String text, byte[] rawkey) throws BadRequestExpectationFailedException {
		String encodedCipherText = "";
		try {

			if (Util.isNullOrEmpty(text))
				throw new BadRequestException(ERROR_CODES.ENCRYPTION_ERROR.code().toString(), "text is empyt ");

			// DESedeKeySpec uses the first 24 key bytes and rejects a shorter key with
			// InvalidKeyException.
			DESedeKeySpec keyspec = new DESedeKeySpec(rawkey);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			SecretKey key = keyfactory.generateSecret(keyspec);

			// PKCS5 padding fills the UTF-8 bytes to a multiple of 8. A 5-byte text gives 8 cipher
			// bytes, which become 12 Base64 characters. An 8-byte text gets a full extra block: 16
			// bytes, which become 24 characters.
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			byte[] plainTextBytes = text.getBytes("utf-8");
			byte[] cipherText = cipher.doFinal(plainTextBytes);
			encodedCipherText = Base64.getEncoder().encodeToString(cipherText);

			return encodedCipherText;
		} catch (Throwable e) {
			throw new BadRequestException(ERROR_CODES.ENCRYPTION_ERROR.code().toString(), e.getMessage());
		}
	}

}

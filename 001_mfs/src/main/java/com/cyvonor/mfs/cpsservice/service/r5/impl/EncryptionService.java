/*
 * Encrypts text with DESede in ECB mode with PKCS5 padding and returns Base64. encryptMFsKey keys
 * it with the mfsKey property's bytes, encryptLegacyMFsKey with the whole file named by
 * mfsHuaweiKeyFile, and both call the private encrypt helper. Failures surface as
 * BadRequestException with the ENCRYPTION_ERROR code.
 */
package com.cyvonor.mfs.cpsservice.service.r5.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.BadRequestExpectationFailedException;
import com.cyvonor.mfs.cpsservice.service.r5.IEncryptonService;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class EncryptionService implements IEncryptonService {

	/**
	 * No default after the name, so Spring cannot create the bean when mfsKey is unset.
	 */
	@Value("${mfsKey}")
	public String mfsKey;

	/**
	 * The trailing colon supplies an empty default, so the bean starts without this property.
	 */
	@Value("${mfsHuaweiKeyFile:}")
	public String mfsHuaweiKeyFile;

	@Override
	public String encryptMFsKey(String text) throws BadRequestExpectationFailedException {
		try {
			if(Util.isNullOrEmpty(text)) {
				throw new BadRequestException(ERROR_CODES.ENCRYPTION_ERROR.code().toString(),
						"text is empyt " );
			}
			// Uses the platform default charset; DESedeKeySpec needs at least 24 key bytes and
			// reads only the first 24.
			byte[] rawkey = mfsKey.getBytes();
			 return encrypt( text,  rawkey);
		} catch (Throwable e) {
			throw new BadRequestException(ERROR_CODES.ENCRYPTION_ERROR.code().toString(),
					e.getMessage()  );
		}

	}

	@Override
	public String encryptLegacyMFsKey(String text) throws BadRequestExpectationFailedException {
		try {
			if(Util.isNullOrEmpty(text)) {
				throw new BadRequestException(ERROR_CODES.ENCRYPTION_ERROR.code().toString(),
						"text is empyt " );
			}
			File keyfile = new File(mfsHuaweiKeyFile);
			DataInputStream in = new DataInputStream(new FileInputStream(keyfile));
			// Sized from the file length, so the whole file becomes the key.
			byte[] rawkey = new byte[(int) keyfile.length()];
			in.readFully(rawkey);
			in.close();
			return encrypt( text,  rawkey);
		} catch (Throwable e) {
			throw new BadRequestException(ERROR_CODES.ENCRYPTION_ERROR.code().toString(),
					e.getMessage()  );
		}

	}

	@Override
	public String encryptHuaweiKeyFile(String text) throws BadRequestExpectationFailedException {
		return "";
	}

	private String encrypt(String text, byte[] rawkey) throws BadRequestExpectationFailedException {
		String encodedCipherText = "";
		try {
			if(Util.isNullOrEmpty(text)) {
				throw new BadRequestException(ERROR_CODES.ENCRYPTION_ERROR.code().toString(),
						"text is empyt " );
			}
			DESedeKeySpec keyspec = new DESedeKeySpec(rawkey);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			SecretKey key = keyfactory.generateSecret(keyspec);
			// PKCS5 adds 1 to 8 bytes: 5 UTF-8 bytes become one 8-byte block, 12 Base64
			// characters; 16 bytes become 24, then 32 characters.
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] plainTextBytes = text.getBytes("utf-8");
			byte[] cipherText = cipher.doFinal(plainTextBytes);
			encodedCipherText = Base64.getEncoder().encodeToString(cipherText);
		}catch (Throwable e) {
			throw new BadRequestException(ERROR_CODES.ENCRYPTION_ERROR.code().toString(),
					e.getMessage()   );
		}

		return encodedCipherText;
	}

}

/*
 * Checks the helpers the jobs rely on: the CPS success-code checks, command-name resolution, the
 * Util null, number, flag, random-code and masking checks, and the CPS date formats.
 */
package com.cyvonor.mfs.cpsservice.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS_RESOLVER;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SERVICE_STATUS;

/**
 * The rules the jobs rest on: CPS success codes, command resolution, the Util checks and the CPS
 * date formats.
 */
class UtilAndConstantsTest {

	@Test
	void cpsAcceptsOnlyResponseCodeZeroWithServiceStatusNormalOrDelay() {
		// Only the exact text "0" is success; any other code, even a non-number, counts as
		// failure.
		assertFalse(CPS_RESPONSE_CODE.isNotSuccess("0"));
		assertTrue(CPS_RESPONSE_CODE.isNotSuccess("1001"));
		assertTrue(CPS_RESPONSE_CODE.isNotSuccess("x"));
		// Service status 0 and 2 pass; 1 and null do not.
		assertFalse(CPS_SERVICE_STATUS.isNotNormalOrDelay("0"));
		assertFalse(CPS_SERVICE_STATUS.isNotNormalOrDelay("2"));
		assertTrue(CPS_SERVICE_STATUS.isNotNormalOrDelay("1"));
		assertTrue(CPS_SERVICE_STATUS.isNotNormalOrDelay(null));
		assertFalse(CPS_RESULT_CODE.isNotSuccess("0"));
		assertTrue(CPS_RESULT_CODE.isNotSuccess("2001"));
		assertTrue(CPS_RESULT_CODE.isNotSuccess(null));
	}

	@Test
	void theResolverFindsKnownCommandsOnly() {
		CPS_COMMANDS_RESOLVER resolver = new CPS_COMMANDS_RESOLVER();
		assertEquals(CPS_COMMANDS.QueryIdentityInformation, resolver.reslove("QueryIdentityInformation"));
		// An unknown command name gives null rather than an exception.
		assertNull(resolver.reslove("NoSuchCommand"));
	}

	@Test
	void utilChecks() {
		// Whitespace alone counts as empty because the value is trimmed first.
		assertTrue(Util.isNullOrEmpty(" "));
		assertTrue(Util.isNullOrEmpty(List.of()));
		assertTrue(Util.isNotNullAndEmpty("a"));
		assertTrue(Util.isNotEmptyValidLong("12"));
		assertFalse(Util.isNotEmptyValidLong("1a"));
		// null fails because trim throws inside the try, and the catch turns that into false.
		assertFalse(Util.isNotEmptyValidLong(null));
		// 3000000000 is above the int maximum of 2147483647, so parseInt throws and the check is
		// false.
		assertFalse(Util.isNotEmptyValidInteger("3000000000"));
		assertTrue(Util.isY("y"));
		assertFalse(Util.isY("N"));
		assertTrue(Util.isTrue("true"));
		// Ten characters, the first from 1 to 9 and the other nine from 0 to 9.
		assertTrue(Util.getRandomCode(10).matches("[1-9][0-9]{9}"));
		// With isAll true, each pair is masked, and each mask is as long as the value it hides: 3
		// stars for abc, 2 for de.
		assertEquals("<Password>***</Password><Password>**</Password>",
				Util.replaceToStar("<Password>abc</Password><Password>de</Password>", "<Password>", "</Password>", true));
		assertEquals("****", Util.convertToStars("1234", true));
		assertEquals("1234", Util.convertToStars("1234", false));
	}

	@Test
	void cpsDateFormats() {
		assertEquals("20240131", DateUtil.getDateCpsFormat(Timestamp.valueOf("2024-01-31 10:11:12")));
		assertTrue(DateUtil.getCPSFormatedCurrentTime().matches("\\d{14}"));
		assertTrue(DateUtil.get10YEarseLaterDate().after(Timestamp.valueOf("2030-01-01 00:00:00")));
	}
}

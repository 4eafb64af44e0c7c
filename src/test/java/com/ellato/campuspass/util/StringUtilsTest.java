/*
 * Checks that null or empty replies fail and any other text passes, that "true" and "1" count as
 * true, and how picture paths are normalized.
 */
package com.ellato.campuspass.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks every server reply passes through, and the picture path the splash downloads. */
public class StringUtilsTest {

	@Test
	public void replyChecks() {
		assertFalse(StringUtils.checkHttpReuslt(null));
		assertFalse(StringUtils.checkHttpReuslt(""));
		assertTrue(StringUtils.checkHttpReuslt("{}"));
		assertTrue(StringUtils.checkTrueOrFalse("true"));
		assertTrue(StringUtils.checkTrueOrFalse("1"));
		assertFalse(StringUtils.checkTrueOrFalse("false"));
		assertFalse(StringUtils.checkTrueOrFalse(""));
		// Backslashes become forward slashes and the leading separator is dropped.
		assertEquals("2026/01/a.jpg", StringUtils.formaturlStr("\\2026\\01\\a.jpg"));
	}
}

/*
 * Checks that JsonUtils reads typed values from fastjson objects. Strings that hold numbers or
 * booleans are converted, while null keys, wrongly typed values, null objects and text that is not
 * JSON give an empty string, 0, false or null.
 */
package com.ellato.campuspass.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** How server replies are read: every getter answers an empty value for a missing key or object. */
public class JsonUtilsTest {

	@Test
	public void gettersReadValuesAsTheScreensUseThem() {
		JSONObject o = JsonUtils.parseToJSONObejct(
				"{\"success\":true,\"msg\":\"ok\",\"totalPages\":\"3\",\"isAuth\":\"true\",\"result\":[{\"id\":\"7\"}],\"data\":{\"uid\":\"u1\"}}");
		// The boolean true comes back as the string "true".
		assertEquals("true", JsonUtils.getStringValue("success", o));
		assertTrue(StringUtils.checkTrueOrFalse(JsonUtils.getStringValue("success", o)));
		// The string "3" is parsed to the int 3.
		assertEquals(3, JsonUtils.getIntValue("totalPages", o));
		assertTrue(JsonUtils.getBooleanValue("isAuth", o));
		assertEquals("7", JsonUtils.getStringValue("id", JsonUtils.getListValue("result", o).getJSONObject(0)));
		assertEquals("u1", JsonUtils.getStringValue("uid", JsonUtils.getObjectValue("data", o)));
	}

	@Test
	public void missingKeysObjectsAndBadTextGiveEmptyValues() {
		JSONObject o = JsonUtils.parseToJSONObejct("{\"msg\":null,\"result\":\"x\"}");
		assertEquals("", JsonUtils.getStringValue("msg", o));
		assertEquals("", JsonUtils.getStringValue("absent", null));
		assertEquals(0, JsonUtils.getIntValue("absent", o));
		assertFalse(JsonUtils.getBooleanValue("absent", o));
		// result holds a string, not an array, so the list getter gives null.
		assertNull(JsonUtils.getListValue("result", o));
		assertNull(JsonUtils.getObjectValue("data", null));
		assertNull(JsonUtils.parseToJSONObejct(""));
		// Text that is not JSON parses to null instead of throwing.
		assertNull(JsonUtils.parseToJSONObejct("<html>error</html>"));
		assertNull(JsonUtils.parseToJSONArray("{\"a\":1}"));
	}
}

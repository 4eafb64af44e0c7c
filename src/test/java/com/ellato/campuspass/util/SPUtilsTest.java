/*
 * Checks that SPUtils reads typed values with defaults, and that counters and logout reset stored
 * values. Every getInstance call reads and writes the same store.
 */
package com.ellato.campuspass.util;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One store for the whole app: typed reads with defaults, badge counters, logout. */
@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

	@Test
	public void storeDefaultsCountersAndLogout() {
		SPUtils sp = SPUtils.getInstance();
		assertEquals("", sp.getString("login_uid"));
		assertEquals(true, sp.get("login_auto", true));
		assertEquals(0, sp.getInt("ms_homework"));

		// Written through the context-taking instance, read back through the plain one.
		SPUtils.getInstance(RuntimeEnvironment.getApplication()).put("login_uid", "u1");
		sp.put("login_auto", false);
		sp.put("ms_homework", 3);
		assertEquals("u1", sp.getString("login_uid"));
		assertEquals(false, sp.get("login_auto", true));
		assertEquals(3, sp.getInt("ms_homework"));

		// clearHot resets only that counter, to 0.
		sp.clearHot("ms_homework");
		assertEquals(0, sp.getInt("ms_homework"));

		// clearAll wipes everything, so the uid reads back as "".
		sp.clearAll();
		assertEquals("", SPUtils.getInstance().getString("login_uid"));
	}
}

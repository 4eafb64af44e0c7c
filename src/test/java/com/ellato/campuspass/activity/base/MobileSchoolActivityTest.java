/*
 * Stores a school site address under indexUrl, the preference the log-in fills, then starts the
 * 我的掌校 screen with no extras. It checks that the web view loaded exactly that address and that the
 * back area closes the screen.
 */
package com.ellato.campuspass.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 头条 → 我的掌校: the school's mobile site saved at login (indexUrl) opens; back closes. */
@RunWith(RobolectricTestRunner.class)
public class MobileSchoolActivityTest {

	@Test
	public void opensTheSchoolsMobileSite() {
		// Saved before the activity is built, because the assertion right after setup expects the
		// address to be loaded already; storing it later would not reach the web view.
		SPUtils.getInstance().put("indexUrl", "http://www.campus.example:88/srvzxt/site/s1");
		// QiLinHeadlinesFragment starts it with a plain intent, for result
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MobileSchoolActivity.class);
		MobileSchoolActivity screen = Robolectric.buildActivity(MobileSchoolActivity.class, start).setup().get();

		assertEquals("我的掌校", ((TextView) screen.findViewById(R.id.head_title)).getText().toString());
		WebView web = (WebView) screen.findViewById(R.id.webview);
		assertEquals("http://www.campus.example:88/srvzxt/site/s1", shadowOf(web).getLastLoadedUrl());

		screen.findViewById(R.id.btn_left_ly).performClick();
		assertTrue(screen.isFinishing());
	}
}

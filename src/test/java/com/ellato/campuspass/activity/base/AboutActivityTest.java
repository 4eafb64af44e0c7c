/*
 * Starts the About screen the way the settings screen does, with no extras. It checks the title,
 * the version line and that the right-hand header button is hidden, then taps the left header area
 * and expects the activity to finish.
 */
package com.ellato.campuspass.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellato.campuspass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings → 关于我们: the About screen shows the app's version, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsVersionAndBackFinishes() {
		// SettingActivity starts it with a plain intent, no extras
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

		assertEquals("关于我们", ((TextView) about.findViewById(R.id.head_title)).getText().toString());
		assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
		assertEquals(View.GONE, about.findViewById(R.id.btn_right).getVisibility());

		// Checked first, so the finish seen afterwards can only come from the back tap and not
		// from setup.
		assertFalse(about.isFinishing());
		about.findViewById(R.id.btn_left_ly).performClick();
		assertTrue(about.isFinishing());
	}
}

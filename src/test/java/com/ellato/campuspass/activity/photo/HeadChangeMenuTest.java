package com.ellato.campuspass.activity.photo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The avatar menu with the round cut: the camera left without a shot opens no cut and closes the menu. */
@RunWith(RobolectricTestRunner.class)
public class HeadChangeMenuTest {

	@Test
	public void aCancelledShotIsNotCut() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), HeadChangeMenu.class).putExtra("title", "更换头像");
		HeadChangeMenu menu = Robolectric.buildActivity(HeadChangeMenu.class, start).setup().get();
		Phone.cancelShot(menu);
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		assertTrue(menu.isFinishing());
	}
}

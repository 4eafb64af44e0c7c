package com.ellato.campuspass.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.ellato.campuspass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The avatar menu with the round cut: the camera left without a shot opens no cut and closes the menu. */
@RunWith(RobolectricTestRunner.class)
public class HeadChangeMenuTest {

	@Test
	public void aCancelledShotIsNotCut() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), HeadChangeMenu.class).putExtra("title", "更换头像");
		HeadChangeMenu menu = Robolectric.buildActivity(HeadChangeMenu.class, start).setup().get();
		menu.findViewById(R.id.take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		assertTrue(menu.isFinishing());
	}
}

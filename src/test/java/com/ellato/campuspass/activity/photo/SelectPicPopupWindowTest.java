/*
 * Checks the camera path of the older SelectPicPopupWindow. After a shot written at the
 * EXTRA_OUTPUT Uri and RESULT_OK, the menu finishes with result code 10 and a "files" list. A
 * fresh menu whose camera is cancelled finishes with a different code.
 */
package com.ellato.campuspass.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ellato.campuspass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The old photo menu's 拍照: a shot comes back as its file, a cancelled one as nothing. */
@RunWith(RobolectricTestRunner.class)
public class SelectPicPopupWindowTest {

	private static SelectPicPopupWindow menu() {
		// currentCount 0 means no pictures have been chosen yet.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectPicPopupWindow.class).putExtra("currentCount", 0);
		return Robolectric.buildActivity(SelectPicPopupWindow.class, start).setup().get();
	}

	@Test
	public void aShotComesBackAsItsFileAndACancelledOneAsNothing() throws Exception {
		SelectPicPopupWindow menu = menu();
		menu.findViewById(R.id.take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Phone.shoot(output, 0x00897b);
		shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(menu.isFinishing());
		assertEquals(10, shadowOf(menu).getResultCode());
		// The list has exactly one entry, the path of the Uri handed to the camera.
		assertEquals(List.of(output.getPath()), shadowOf(menu).getResultIntent().getStringArrayListExtra("files"));

		// A new menu is needed because the first one has already finished.
		SelectPicPopupWindow again = menu();
		Phone.cancelShot(again);
		assertTrue(again.isFinishing());
		assertNotEquals(10, shadowOf(again).getResultCode());
	}
}

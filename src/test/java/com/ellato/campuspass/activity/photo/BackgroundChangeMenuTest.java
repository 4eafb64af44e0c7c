/*
 * Drives the services tab's header background change end to end under Robolectric. The first test
 * logs in through CircleCropActivityTest.tab and opens BackgroundChangeMenu. It answers the
 * gallery-pick and system-crop intents by hand through the shadow activity, returns the menu's
 * result to the main screen, and checks what the ServerRule server recorded and what the tab
 * shows. The second test checks that a cancelled camera shot starts nothing further. Each test
 * calls Phone.mediaStore first so the media provider exists with no rows.
 */
package com.ellato.campuspass.activity.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.ui.fragment.tab.ServiceNumberFragment;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** 服务 → the header: 更换背景, a gallery picture, the system's crop at 2:1, the cut picture uploaded, recorded and shown on the tab. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundChangeMenuTest {

	private final Steps steps = new Steps();

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void aGalleryPictureIsCutByTheSystemUploadedAndShownAsTheBackground() throws Exception {
		Phone.mediaStore();
		File original = Phone.picture("Camera", "b1.jpg", 0x0288d1);
		byte[] originalBytes = Files.readAllBytes(original.toPath());

		// tab returns the ServiceNumberFragment's view, and its context is the main activity that
		// later receives the menu's result.
		View services = CircleCropActivityTest.tab(ServiceNumberFragment.class, server);
		Activity main = (Activity) services.getContext();
		services.findViewById(R.id.top_service_ly).performClick();
		BackgroundChangeMenu menu = steps.start(main, BackgroundChangeMenu.class);
		TextView title = (TextView) menu.findViewById(R.id.title);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("更换背景", title.getText().toString());

		menu.findViewById(R.id.select_photo).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		// Phone.mediaStore emptied the rows and b1.jpg was the first picture registered, so id 1
		// is its row.
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadowOf(menu).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

		ShadowActivity.IntentForResult crop = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertEquals(2, crop.intent.getIntExtra("aspectX", 0));
		// The crop is asked for at 2:1, aspectX 2 over aspectY 1.
		assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
		// the crop app writes the cut where it is told (not over the gallery picture) and answers with it (return-data)
		Phone.shoot((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0x0000ff);
		// The gallery file's bytes are unchanged, so the crop output was a separate file, not the
		// picked picture.
		assertArrayEquals(originalBytes, Files.readAllBytes(original.toPath()));
		Bitmap cut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cut.eraseColor(Color.BLUE);
		// The returned "data" bitmap is 200×200, while Phone.shoot wrote a 640×480 file at
		// EXTRA_OUTPUT; the width checks below tell which of the two the app used.
		shadowOf(menu).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));

		assertTrue(menu.isFinishing());
		// A finished cut closes the menu with result code 10; the cancel test expects any other
		// code.
		assertEquals(10, shadowOf(menu).getResultCode());

		// back on the services tab: uploaded under the name the app gave, recorded for the user, shown
		steps.finish(menu, main);
		// Lets the upload and the user record reach the server before they are read.
		server.settle();
		String pic = server.find("users", "uid", "u1").getString("theme");
		// The record holds a path, and its file name must match the value the app stored under
		// login_usertheme.
		assertEquals(SPUtils.getInstance().getString("login_usertheme"), FileUtils.getFileName(pic));
		// A width of 200 shows the uploaded picture is the returned bitmap, not the 640-wide file.
		assertEquals(200, BitmapFactory.decodeByteArray(server.file(pic), 0, server.file(pic).length).getWidth());
		BitmapDrawable shown = (BitmapDrawable) services.findViewById(R.id.top_service_ly).getBackground();
		assertEquals(200, shown.getBitmap().getWidth());
	}

	/** 拍照, then the camera left without a shot: no crop, the menu closes with no picture. */
	@Test
	public void aCancelledShotIsNotCut() {
		Phone.mediaStore();
		View services = CircleCropActivityTest.tab(ServiceNumberFragment.class, server);
		Activity main = (Activity) services.getContext();
		services.findViewById(R.id.top_service_ly).performClick();
		BackgroundChangeMenu menu = steps.start(main, BackgroundChangeMenu.class);
		Phone.cancelShot(menu);
		// No crop intent follows a cancelled camera.
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		assertTrue(menu.isFinishing());
		assertNotEquals(10, shadowOf(menu).getResultCode());
	}
}

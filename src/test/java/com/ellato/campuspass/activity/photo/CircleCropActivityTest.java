/*
 * Drives the Me tab's avatar change. The test logs in and opens CircleCropActivity from the
 * avatar. It answers the camera intent with a file written where the intent asked, and runs the
 * library's CropImageActivity to completion. It then hands each result back down to the main
 * screen and checks the server record and the shown image. tab is shared with
 * BackgroundChangeMenuTest and returns a fragment's view once MainActivity is set up.
 */
package com.ellato.campuspass.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellato.campuspass.WaitForServer;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.ui.fragment.tab.MyFragment;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.SPUtils;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** 我 → the avatar: 更换头像, a camera shot, the crop screen, the cut picture uploaded, recorded and shown on the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class CircleCropActivityTest {

	private final Steps steps = new Steps();

	@Rule
	public final ServerRule server = new ServerRule();

	/** The main screen as the app opens it after log-in, and one of its tabs once it is up. */
	static View tab(Class<? extends Fragment> type, ServerRule server) {
		// The log-in comes before MainActivity is built, so the main screen starts in its
		// logged-in state.
		server.logIn("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		// Lets the server calls made during setup finish so the tabs are filled.
		server.settle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// A fragment whose view is still null is not up yet and is skipped; if no fragment
			// matches, the AssertionError fails the test.
			if (type.isInstance(f) && f.getView() != null) {
				return f.getView();
			}
		}
		throw new AssertionError(type.getSimpleName() + " is not up");
	}

	@Test
	public void aShotIsCutSquareUploadedAndShownAsTheNewAvatar() throws Exception {
		Phone.mediaStore();
		View me = tab(MyFragment.class, server);
		Activity main = (Activity) me.getContext();
		me.findViewById(R.id.userPhoto).performClick();
		CircleCropActivity menu = steps.start(main, CircleCropActivity.class);
		TextView title = (TextView) menu.findViewById(R.id.title);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("更换头像", title.getText().toString());

		menu.findViewById(R.id.take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Phone.shoot resolves a content Uri through its media row and a file Uri through its
		// path, and writes a 640×480 JPEG there.
		Phone.shoot((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0x5d4037);
		// The result carries no data, so the app has to read the file it named.
		shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);

		CropImageActivity crop = steps.start(menu, CropImageActivity.class);
		// 完成 takes once the crop frame is up (the crop screen sets it up in the background)
		View done = crop.findViewById(com.soundcloud.android.crop.R.id.btn_done);
		WaitForServer.until(() -> {
			done.performClick();
			return crop.isFinishing();
		});
		// The crop screen closes with RESULT_OK, and finish passes that result to the menu.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		steps.finish(crop, menu);
		assertTrue(menu.isFinishing());
		// The menu then closes with result code 10, as the background menu does after a cut.
		assertEquals(10, shadowOf(menu).getResultCode());

		// back on the Me tab: uploaded under the name the app gave, recorded for the user, shown
		steps.finish(menu, main);
		server.settle();
		String pic = server.find("users", "uid", "u1").getString("icon");
		// The file name of the recorded icon path matches login_userphoto.
		assertEquals(SPUtils.getInstance().getString("login_userphoto"), FileUtils.getFileName(pic));
		Bitmap sent = BitmapFactory.decodeByteArray(server.file(pic), 0, server.file(pic).length);
		// Equal sides show the 640×480 shot was cut square.
		assertEquals(sent.getWidth(), sent.getHeight());
		Bitmap shown = ((BitmapDrawable) ((ImageView) me.findViewById(R.id.userPhoto)).getDrawable()).getBitmap();
		// The Me tab shows a bitmap as wide as the uploaded one.
		assertEquals(sent.getWidth(), shown.getWidth());
	}
}

package com.ellato.campuspass.activity.photo;

import static com.ellato.campuspass.activity.photo.Phone.reply;
import static com.ellato.campuspass.activity.photo.Phone.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** 我 → the avatar: 更换头像, a camera shot, the crop screen, the cut picture back to the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class CircleCropActivityTest {

	@Test
	public void aShotIsCutSquareAndComesBackAsTheNewAvatar() throws Exception {
		Phone.mediaStore();
		// MyFragment's avatar tap
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CircleCropActivity.class).putExtra("title", "更换头像");
		CircleCropActivity menu = Robolectric.buildActivity(CircleCropActivity.class, start).setup().get();
		TextView title = (TextView) menu.findViewById(R.id.title);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("更换头像", title.getText().toString());

		menu.findViewById(R.id.take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Phone.shoot((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0x5d4037);
		shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);

		CropImageActivity crop = started(menu, CropImageActivity.class);
		// 完成 takes once the crop frame is up (the crop screen sets it up in the background)
		View done = crop.findViewById(com.soundcloud.android.crop.R.id.btn_done);
		Phone.await(() -> {
			done.performClick();
			return crop.isFinishing();
		});
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		reply(menu, crop);

		assertTrue(menu.isFinishing());
		assertEquals(10, shadowOf(menu).getResultCode());
		@SuppressWarnings("unchecked")
		List<PhotoChooseEntry> cut = (List<PhotoChooseEntry>) shadowOf(menu).getResultIntent().getSerializableExtra("rs_select_photo");
		Bitmap avatar = BitmapFactory.decodeFile(cut.get(0).imagePath);
		assertEquals(avatar.getWidth(), avatar.getHeight());
	}
}

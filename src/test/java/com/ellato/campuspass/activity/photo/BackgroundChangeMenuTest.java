package com.ellato.campuspass.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** 服务 → the header: 更换背景, a gallery picture, the system's crop at 2:1, the cut picture back to the tab. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundChangeMenuTest {

	@Test
	public void aGalleryPictureIsCutByTheSystemAndSavedAsTheBackground() throws Exception {
		Phone.mediaStore();
		Phone.picture("Camera", "b1.jpg", 0x0288d1);

		// ServiceNumberFragment's header tap
		Intent start = new Intent(RuntimeEnvironment.getApplication(), BackgroundChangeMenu.class)
				.putExtra("height", 1).putExtra("width", 2).putExtra("title", "更换背景");
		BackgroundChangeMenu menu = Robolectric.buildActivity(BackgroundChangeMenu.class, start).setup().get();
		TextView title = (TextView) menu.findViewById(R.id.title);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("更换背景", title.getText().toString());

		menu.findViewById(R.id.select_photo).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadowOf(menu).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

		ShadowActivity.IntentForResult crop = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertEquals(2, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
		// the crop app answers with the cut bitmap (return-data)
		Bitmap cut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cut.eraseColor(Color.BLUE);
		shadowOf(menu).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));

		assertTrue(menu.isFinishing());
		assertEquals(10, shadowOf(menu).getResultCode());
		@SuppressWarnings("unchecked")
		List<PhotoChooseEntry> saved = (List<PhotoChooseEntry>) shadowOf(menu).getResultIntent().getSerializableExtra("rs_select_photo");
		assertTrue(saved.get(0).imagePath.startsWith(FileUtils.IMAGE_PATH));
		assertEquals(200, BitmapFactory.decodeFile(saved.get(0).imagePath).getWidth());
	}
}

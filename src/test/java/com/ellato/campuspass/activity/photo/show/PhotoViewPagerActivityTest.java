/*
 * Checks the picture viewer opened from a class notice. Two pictures are uploaded to the test
 * server, and the viewer is started on the first of their URLs. A fake drag moves it to the second
 * page. Pressing save must write that picture's exact server bytes to a .jpg file, add a media row
 * titled with the file's name, and broadcast a media-scan request for the file.
 */
package com.ellato.campuspass.activity.photo.show;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.ellato.campuspass.WaitForServer;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.photo.Phone;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.manager.ImageUploadManager;
import com.ellato.campuspass.model.ImageEntry;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A class notice's pictures: the viewer opens on the tapped one, swipes to the next and saves it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.GalleryCopy.class)
public class PhotoViewPagerActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void swipeToTheSecondPictureAndSaveIt() throws Exception {
		// Sets up the fake media store before anything writes pictures, so the save below has a
		// store to insert into.
		Phone.mediaStore();
		// the post's two pictures, uploaded when it was published
		List<PhotoChooseEntry> pics = new ArrayList<PhotoChooseEntry>();
		for (int rgb : new int[] {0xc62828, 0x2e7d32}) {
			PhotoChooseEntry e = new PhotoChooseEntry();
			// Each picture file is named after its rgb value and filled with that colour, so the
			// two uploads have distinct bytes.
			e.imagePath = Phone.picture("Camera", rgb + ".jpg", rgb).getPath();
			pics.add(e);
		}
		final List<ImageEntry> names = new ImageUploadManager().uploadWith(pics);
		// Uploads finish off the test thread. The test waits until the server holds the second
		// picture, the one it later saves and compares.
		WaitForServer.until(() -> server.file(names.get(1).getUuid()) != null);

		// ClassNoticeActivity's picture tap: the big pictures' URLs and the tapped position
		ArrayList<String> urls = new ArrayList<String>();
		for (ImageEntry n : names) {
			// Each URL is the fixed base followed by an upload's uuid, in upload order, so
			// position 1 is the second picture.
			urls.add("http://img.example:88/files" + n.getUuid());
		}
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoViewPagerActivity.class)
				.putStringArrayListExtra("images", urls).putExtra("position", 0);
		final PhotoViewPagerActivity viewer = Robolectric.buildActivity(PhotoViewPagerActivity.class, start).setup().get();
		// Runs the work the viewer posted to the main looper, so the pager has its pages before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		HackyViewPager pager = (HackyViewPager) viewer.findViewById(R.id.view_pager);
		assertEquals(0, pager.getCurrentItem());

		// a swipe to the left
		pager.beginFakeDrag();
		for (int i = 0; i < 10; i++) {
			// Ten steps of one twelfth of the width each, leftwards. With a width of 1200 that is
			// 100 px per step and 1000 px in all, well past half a page, so the pager settles on
			// the next page.
			pager.fakeDragBy(-pager.getWidth() / 12f);
		}
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());

		viewer.findViewById(R.id.btn_save).performClick();
		WaitForServer.until(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast text is the prefix 保存到 followed by the saved file's path. Stripping the prefix
		// leaves the path used below.
		String saved = ShadowToast.getTextOfLatestToast().substring("保存到".length());
		assertTrue(saved, ShadowToast.getTextOfLatestToast().startsWith("保存到") && saved.endsWith(".jpg"));
		assertArrayEquals(server.file(names.get(1).getUuid()), Files.readAllBytes(new File(saved).toPath()));
		// The first row the fake media store received must carry the saved file's name as its
		// title.
		assertEquals(new File(saved).getName(), Phone.inserted.get(0).getAsString(MediaStore.Images.Media.TITLE));
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.parse("file://" + saved), scan.getData());
	}
}

/*
 * Exercises the choose/ picker chain. PhotoChooseMenu opens PhotoChooseListActivity, whose album
 * folders come from Phone's media rows, and a folder opens PhotoChooseActivity. The chosen entries
 * travel back as an "rs_select_photo" list through each finished screen to the publish screen,
 * whose grid adds and uploads them. Other tests cover the nine-picture limit against currentCount,
 * the camera path, and ImageUploadManager with Image9Adapter directly. idle must run after a
 * screen starts before its grid is read.
 */
package com.ellato.campuspass.activity.photo.choose;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellato.campuspass.WaitForServer;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.activity.photo.Phone;
import com.ellato.campuspass.activity.service.repair.RepairNewActivity;
import com.ellato.campuspass.adapter.Image9Adapter;
import com.ellato.campuspass.manager.ImageUploadManager;
import com.ellato.campuspass.model.ImageEntry;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A publish screen's 添加图片: the menu, the album folders, the pictures of one folder, back to the grid. */
@RunWith(RobolectricTestRunner.class)
public class PhotoChooseMenuTest {

	private final Steps steps = new Steps();

	@Rule
	public final ServerRule server = new ServerRule();

	/**
	 * The four Camera pictures; the Screenshots picture is not kept.
	 */
	private File a1, a2, a3, a4;

	@Before
	public void phone() throws Exception {
		Phone.mediaStore();
		a1 = Phone.picture("Camera", "a1.jpg", 0xd32f2f);
		a2 = Phone.picture("Camera", "a2.jpg", 0x388e3c);
		a3 = Phone.picture("Camera", "a3.jpg", 0x1976d2);
		a4 = Phone.picture("Camera", "a4.jpg", 0xfbc02d);
		Phone.picture("Screenshots", "s1.jpg", 0x7b1fa2);
	}

	/** The publish screen with n pictures in its grid taps the add cell: currentCount is n. */
	private PhotoChooseMenu menu(int currentCount) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoChooseMenu.class).putExtra("currentCount", currentCount);
		return Robolectric.buildActivity(PhotoChooseMenu.class, i).setup().get();
	}

	/**
	 * Runs the tasks queued on the main looper; the grid checks depend on it after each screen
	 * starts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 从相册选择: the folders; the first is the camera's. */
	private PhotoChooseListActivity folders(PhotoChooseMenu menu) {
		menu.findViewById(R.id.select_photo).performClick();
		PhotoChooseListActivity folders = steps.start(menu, PhotoChooseListActivity.class);
		idle();
		GridView grid = (GridView) folders.findViewById(R.id.gridview);
		// There are two folders, Camera and Screenshots, and "(4)" is Camera's picture count.
		assertEquals(2, grid.getCount());
		assertEquals("Camera", ((TextView) grid.getChildAt(0).findViewById(R.id.filename_textview)).getText().toString());
		assertEquals("(4)", ((TextView) grid.getChildAt(0).findViewById(R.id.filecount_textview)).getText().toString());
		return folders;
	}

	/** A folder tapped: its pictures. */
	private PhotoChooseActivity pictures(PhotoChooseListActivity folders, int position) {
		GridView grid = (GridView) folders.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(position), position, position);
		PhotoChooseActivity pictures = steps.start(folders, PhotoChooseActivity.class);
		idle();
		return pictures;
	}

	private static void tap(PhotoChooseActivity pictures, int position) {
		GridView grid = (GridView) pictures.findViewById(R.id.gridview);
		// Selection is made by clicking the cell's imageview, not by an item click on the grid.
		grid.getChildAt(position).findViewById(R.id.imageview).performClick();
	}

	/**
	 * Returns true only when the server has a file for every item's uuid, so an empty list gives
	 * true.
	 */
	private boolean uploaded(List<ImageEntry> items) {
		for (ImageEntry item : items) {
			if (server.file(item.getUuid()) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each path is followed by ';', so two paths x and y give "x;y;".
	 */
	private static String paths(List<PhotoChooseEntry> chosen) {
		StringBuilder b = new StringBuilder();
		for (PhotoChooseEntry e : chosen) {
			b.append(e.imagePath).append(';');
		}
		return b.toString();
	}

	@Test
	public void threePicturesOfAFolderComeBackToThePublishScreensGrid() throws Exception {
		// 报修 → 新建 (RepairListActivity's intent), then the grid's add cell
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RepairNewActivity.class);
		RepairNewActivity publish = Robolectric.buildActivity(RepairNewActivity.class, start).setup().get();
		idle();
		GridView grid = (GridView) publish.findViewById(R.id.gridview);
		// A fresh grid has only the add cell.
		assertEquals(1, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PhotoChooseMenu menu = steps.start(publish, PhotoChooseMenu.class);
		// The add cell passes the grid's current picture count, 0 here.
		assertEquals(0, menu.getIntent().getIntExtra("currentCount", -1));

		PhotoChooseListActivity folders = folders(menu);
		PhotoChooseActivity pictures = pictures(folders, 0);
		tap(pictures, 0);
		tap(pictures, 1);
		tap(pictures, 3);
		assertEquals("完成(3)", ((TextView) pictures.findViewById(R.id.btn_complete)).getText().toString());
		pictures.findViewById(R.id.btn_complete).performClick();
		steps.finish(pictures, folders);
		steps.finish(folders, menu);
		assertTrue(menu.isFinishing());
		@SuppressWarnings("unchecked")
		List<PhotoChooseEntry> chosen = (List<PhotoChooseEntry>) shadowOf(menu).getResultIntent().getSerializableExtra("rs_select_photo");
		// Positions 0, 1 and 3 are a1, a2 and a4 in row order; a3 at position 2 was not tapped.
		assertEquals(a1 + ";" + a2 + ";" + a4 + ";", paths(chosen));
		steps.finish(menu, publish);
		idle();

		// the three pictures, each with its delete mark, then the add cell
		assertEquals(4, grid.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.deleteview).getVisibility());
			assertTrue(((ImageView) grid.getChildAt(i).findViewById(R.id.imageview)).getDrawable() instanceof BitmapDrawable);
		}
		// The last cell is the add cell and has no delete mark.
		assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.deleteview).getVisibility());
		final List<ImageEntry> items = new ArrayList<ImageEntry>();
		for (int i = 0; i < 3; i++) {
			items.add((ImageEntry) grid.getItemAtPosition(i));
		}
		// Polls until every grid item's uuid has a file on the server.
		WaitForServer.until(() -> uploaded(items));
	}

	@Test
	public void aTenthPictureIsRefusedWithTheToast() {
		// six pictures in the grid already: three more make nine
		PhotoChooseActivity pictures = pictures(folders(menu(6)), 0);
		tap(pictures, 0);
		tap(pictures, 1);
		tap(pictures, 2);
		tap(pictures, 3);
		idle();
		// The fourth tap is refused with the toast, the count stays at 3, and cell 3 shows no
		// selection mark while cell 2 keeps its own.
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(3)", ((TextView) pictures.findViewById(R.id.btn_complete)).getText().toString());
		GridView grid = (GridView) pictures.findViewById(R.id.gridview);
		assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.isselected).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.isselected).getVisibility());
	}

	@Test
	public void aCameraPictureComesBackAsItsFileAndACancelledShotAsNothing() throws Exception {
		// With two pictures in the grid the limit is not reached.
		PhotoChooseMenu menu = menu(2);
		menu.findViewById(R.id.take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Phone.shoot writes a 640×480 JPEG, so the width of 640 checked below proves the returned
		// entry points at this file.
		Phone.shoot((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0x00897b);
		shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(menu.isFinishing());
		assertEquals(10, shadowOf(menu).getResultCode());
		@SuppressWarnings("unchecked")
		List<PhotoChooseEntry> taken = (List<PhotoChooseEntry>) shadowOf(menu).getResultIntent().getSerializableExtra("rs_select_photo");
		assertEquals(1, taken.size());
		assertEquals(640, BitmapFactory.decodeFile(taken.get(0).imagePath).getWidth());

		PhotoChooseMenu again = menu(2);
		again.findViewById(R.id.take_photo).performClick();
		camera = shadowOf(again).getNextStartedActivityForResult();
		shadowOf(again).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertTrue(again.isFinishing());
		// A cancelled camera passes RESULT_CANCELED through as the menu's own result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
	}

	@Test
	public void theUploadReachesTheServerUnderTheNameTheGridSends() throws Exception {
		// two pictures chosen and one whose file has gone: the upload skips that one
		List<PhotoChooseEntry> chosen = new ArrayList<PhotoChooseEntry>();
		// The list is a3, a missing gone.jpg, then a2; the missing file is dropped, leaving two
		// items in the original order.
		for (File f : new File[] {a3, new File(a1.getParent(), "gone.jpg"), a2}) {
			PhotoChooseEntry e = new PhotoChooseEntry();
			e.imagePath = f.getPath();
			chosen.add(e);
		}
		Image9Adapter grid = new Image9Adapter(RuntimeEnvironment.getApplication(), new ArrayList<ImageEntry>());
		final List<ImageEntry> items = new ImageUploadManager().uploadWith(chosen);
		grid.addImageToGridView(items);

		assertEquals(2, items.size());
		// getImageIds joins the uuids with a comma, in grid order.
		assertEquals(items.get(0).getUuid() + "," + items.get(1).getUuid(), grid.getImageIds());
		// Each uuid is a path of four slash-separated digit groups (4, 2, 2 and 2 digits) followed
		// by a 36-character hex-and-dash name ending in .jpg; the assertion message shows the
		// actual value if it fails.
		assertTrue(items.get(0).getUuid(), items.get(0).getUuid().matches("/\\d{4}/\\d{2}/\\d{2}/\\d{2}/[-0-9a-f]{36}\\.jpg"));
		WaitForServer.until(() -> uploaded(items));
		// The uploaded bytes match the sources: item 0 is a3 and item 1 is a2, so the gap left by
		// gone.jpg shifts nothing.
		assertArrayEquals(Files.readAllBytes(a3.toPath()), server.file(items.get(0).getUuid()));
		assertArrayEquals(Files.readAllBytes(a2.toPath()), server.file(items.get(1).getUuid()));
	}
}

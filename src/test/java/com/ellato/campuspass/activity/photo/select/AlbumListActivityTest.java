/*
 * Checks the select/ AlbumListActivity. It lists album folders from Phone's media rows, and a
 * tapped folder opens PhotoChooseActivity while the folder list stays open. Once a picture is
 * picked and confirmed, the list finishes with result code 10 and a "files" list of the picked
 * paths. Phone.mediaStore runs first so the provider starts empty.
 */
package com.ellato.campuspass.activity.photo.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.photo.Phone;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseActivity;
import com.ellato.campuspass.activity.service.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The select/ picker: a folder tapped, pictures picked on its grid, their files back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

	private final Steps steps = new Steps();

	@Test
	public void picturesPickedOnAFoldersGridComeBackAsFiles() throws Exception {
		Phone.mediaStore();
		Phone.picture("Camera", "a1.jpg", 0xd32f2f);
		// a1 gets row 1 and a2 row 2, both in Camera, so folder 0 holds both.
		File a2 = Phone.picture("Camera", "a2.jpg", 0x388e3c);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class).putExtra("currentCount", 0);
		AlbumListActivity folders = Robolectric.buildActivity(AlbumListActivity.class, start).setup().get();
		// Lets the folder grid fill before its first child is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) folders.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PhotoChooseActivity pictures = steps.start(folders, PhotoChooseActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// the folder list stays open for the grid's answer
		assertFalse(folders.isFinishing());

		((GridView) pictures.findViewById(R.id.gridview)).getChildAt(1).findViewById(R.id.imageview).performClick();
		// Only cell 1 was tapped, so only a2 is selected when 完成 is pressed.
		pictures.findViewById(R.id.btn_complete).performClick();
		steps.finish(pictures, folders);
		assertTrue(folders.isFinishing());
		assertEquals(10, shadowOf(folders).getResultCode());
		// The files list holds only a2's path, the picture at position 1.
		assertEquals(List.of(a2.getPath()), shadowOf(folders).getResultIntent().getStringArrayListExtra("files"));
	}
}

/*
 * Runs the class album flow against the test server as a class teacher. Both tests open the feed
 * through album(), which waits for the initial list request. The first test publishes through the
 * publish form, with two camera shots (one of which fails to upload) and the class picker, then
 * checks the stored post, the feed row, the detail page with a new comment, and deletion. The
 * second test seeds two posts into the server table and filters the feed by one class. Steps
 * carries each started-for-result screen's intent so results can be handed back to the screen that
 * asked.
 */
package com.ellato.campuspass.activity.service.album;

import static com.ellato.campuspass.activity.service.Screens.chooseMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.photo.Phone;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseMenu;
import com.ellato.campuspass.activity.service.SelectClassActivity;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Services → 班级相册 (item 100), as class teachers: publish with a photo to a class, the feed, the detail, a comment, delete; the class filter. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private final Steps steps = new Steps();

	/**
	 * Builds the feed screen and settles the server, so the list request sent on creation has been
	 * answered before any assertion.
	 */
	private AlbumListActivity album() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class);
		AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
		server.settle();
		return album;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Presses the positive button of the most recently shown dialog. Each use must follow the
	 * action that opened that dialog.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void publishAPhotoToAClassSeeItCommentAndDeleteIt() throws Exception {
		server.logIn("13800000003");
		Phone.mediaStore();
		AlbumListActivity album = album();
		ListView feed = (ListView) album.findViewById(R.id.swipe_list);
		assertEquals(0, feed.getAdapter().getCount());
		// The feed must request the post list exactly once on opening.
		assertEquals(1, server.uris().stream().filter(u -> u.contains("/post/list2")).count()); // asked once

		// 筛选 → 发布
		album.findViewById(R.id.btn_right_text).performClick();
		chooseMenu("发布");
		AlbumPublishActivity publish = steps.start(album, AlbumPublishActivity.class);
		assertEquals("发布相册", text(publish.getWindow().getDecorView(), R.id.head_title));
		((EditText) publish.findViewById(R.id.content)).setText("春游合影");

		// the grid's add cell → 拍照 → the camera's shot comes back to the grid and is uploaded
		GridView grid = (GridView) publish.findViewById(R.id.gridview);
		// On an empty grid the only cell, at position 0, is the add cell.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PhotoChooseMenu menu = steps.start(publish, PhotoChooseMenu.class);
		menu.findViewById(R.id.take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
		// Writes a picture of the given colour to the output URI the camera intent asked for, as a
		// real camera would.
		Phone.shoot((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0x43a047);
		// The camera returns RESULT_OK with no data intent. The picture exists only at the output
		// URI written above.
		shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);
		steps.finish(menu, publish);
		server.settle();
		// Two cells: the shot plus the add cell, which has moved after it. That is why the next
		// tap goes to position 1.
		assertEquals(2, grid.getAdapter().getCount());

		// a second shot whose upload fails (the server out of reach) stays in the grid, but its name is not sent
		String port = System.getProperty("http.proxyPort");
		// Points HTTP traffic at port 1, so this shot's upload cannot reach the server. The saved
		// port is restored once the settle is done, so later requests reach the server again.
		System.setProperty("http.proxyPort", "1");
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		menu = steps.start(publish, PhotoChooseMenu.class);
		menu.findViewById(R.id.take_photo).performClick();
		camera = shadowOf(menu).getNextStartedActivityForResult();
		Phone.shoot((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0x1e88e5);
		shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);
		steps.finish(menu, publish);
		server.settle();
		System.setProperty("http.proxyPort", port);
		// Three cells: both shots and the add cell. The failed shot stays in the grid.
		assertEquals(3, grid.getAdapter().getCount());

		// 发布对象 → the class picker → 一年级(1)班
		publish.findViewById(R.id.object).performClick();
		SelectClassActivity classes = steps.start(publish, SelectClassActivity.class);
		server.settle();
		ListView classList = (ListView) classes.findViewById(R.id.listview);
		// Ticks the first class in the picker; btn_add then confirms the choice and finishes the
		// picker.
		classList.performItemClick(classList.getChildAt(0), 0, 0);
		classes.findViewById(R.id.btn_add).performClick();
		steps.finish(classes, publish);
		assertEquals("一年级(1)班", text(publish.getWindow().getDecorView(), R.id.object));

		publish.findViewById(R.id.btn_right_text).performClick();
		server.settle();
		JSONObject post = server.find("posts", "content", "春游合影");
		assertEquals("POST_ALB", post.getString("typeFK"));
		// notifyIds holds the id of the one class picked.
		assertEquals("c1", post.getString("notifyIds"));
		// The excerpt holds a single uploaded name, which the server must have as a file. The shot
		// that failed to upload adds no name.
		assertNotNull(server.file(post.getString("excerpt"))); // one name: the shot that arrived
		steps.finish(publish, album);
		server.settle();

		// the feed: today, the teacher, the text, one picture, a delete of her own
		assertEquals(1, feed.getAdapter().getCount());
		View row = feed.getChildAt(0);
		assertEquals("今天", text(row, R.id.date));
		assertEquals("张丽", text(row, R.id.name));
		assertEquals("春游合影", text(row, R.id.content));
		// The row shows the post's time as HH:mm:ss.
		assertTrue(text(row, R.id.tv_time).matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(1, ((AdapterView<?>) row.findViewById(R.id.gridview)).getAdapter().getCount());
		// The delete button shows because the logged-in teacher wrote this post.
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete).getVisibility());

		// the row opens the post; a comment there; back to the feed
		feed.performItemClick(row, 0, 0);
		AlbumDetailActivity detail = steps.start(album, AlbumDetailActivity.class);
		server.settle();
		View page = detail.getWindow().getDecorView();
		assertEquals("张丽", text(page, R.id.name));
		assertEquals("春游合影", text(page, R.id.content));
		assertEquals(1, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());
		((EditText) detail.findViewById(R.id.tv_comment)).setText("孩子们笑得真开心");
		detail.findViewById(R.id.btn_comment).performClick();
		server.settle();
		ListView comments = (ListView) detail.findViewById(R.id.listview);
		assertEquals(1, comments.getAdapter().getCount());
		assertEquals("孩子们笑得真开心", text(comments.getChildAt(0), R.id.content));
		// The back button finishes the detail screen; steps.finish hands its result to the feed,
		// which then reloads.
		detail.findViewById(R.id.btn_left_ly).performClick();
		steps.finish(detail, album);
		server.settle();
		row = feed.getChildAt(0);
		// The row's counter now shows the one comment.
		assertEquals("1", text(row, R.id.cnt));
		// The row's nested comment list is read through its adapter's first view rather than its
		// laid-out children.
		assertEquals("孩子们笑得真开心", text(((ListView) row.findViewById(R.id.listview)).getAdapter().getView(0, null, feed), R.id.content));

		// 删除 on the row, confirmed
		row.findViewById(R.id.btn_delete).performClick();
		// Confirms the delete dialog that the row's button opened.
		confirm();
		server.settle();
		assertNull(server.find("posts", "content", "春游合影"));
		assertEquals(0, feed.getAdapter().getCount());
	}

	@Test
	public void aTeacherOfTwoClassesFiltersTheAlbumByOne() {
		// two albums already published, one to each class
		for (String[] p : new String[][] {{"a1", "u3", "张丽", "c1", "一班的手工课"}, {"a2", "u5", "刘洋", "c2", "二班的运动会"}}) {
			// Seeds each post straight into the server's posts table, one for class c1 by u3 and
			// one for class c2 by u5, before anyone logs in.
			JSONObject post = new JSONObject();
			post.put("id", p[0]);
			post.put("typeFK", "POST_ALB");
			post.put("schoolFK", "s1");
			post.put("creator", p[1]);
			post.put("creatorName", p[2]);
			post.put("notifyIds", p[3]);
			post.put("title", p[4]);
			post.put("content", p[4]);
			post.put("createTime", "2025-03-20 10:00:00");
			server.table("posts").add(post);
		}
		// Logs in as the account that, in the contacts test, has uid u5 and teaches two classes.
		server.logIn("13800000005");
		AlbumListActivity album = album();
		ListView feed = (ListView) album.findViewById(R.id.swipe_list);
		assertEquals(2, feed.getAdapter().getCount());

		album.findViewById(R.id.btn_right_text).performClick();
		// The first choice opens the class submenu. The second call finds the newest popup and
		// taps the class in it.
		chooseMenu("班级");
		chooseMenu("一年级(1)班");
		server.settle();
		assertEquals("一年级(1)班", text(album.getWindow().getDecorView(), R.id.head_title));
		assertEquals(1, feed.getAdapter().getCount());
		assertEquals("一班的手工课", text(feed.getChildAt(0), R.id.content));
		// The remaining post was written by u3, not by the logged-in teacher, so its delete button
		// is hidden.
		assertEquals(View.GONE, feed.getChildAt(0).findViewById(R.id.btn_delete).getVisibility());
	}
}

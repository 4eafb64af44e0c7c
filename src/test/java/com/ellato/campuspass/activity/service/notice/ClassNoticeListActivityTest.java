/*
 * Covers the class-notice screens as a teacher of two classes. It tests publishing from the list's
 * menu through the class picker, attaching a camera picture, filtering by class, commenting in the
 * detail screen and deleting from the list. Each test starts from the list opened in open().
 * form() and submit() publish one notice and return to a reloaded list. Results are checked on
 * screen and in the server's posts table, with server.settle() after each step that talks to the
 * server.
 */
package com.ellato.campuspass.activity.service.notice;

import static com.ellato.campuspass.activity.service.Screens.chooseMenu;
import static com.ellato.campuspass.activity.service.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.WaitForServer;
import com.ellato.campuspass.activity.photo.Phone;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseMenu;
import com.ellato.campuspass.activity.service.SelectClassActivity;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Services → 班级通知 (item 98) as 刘洋, who teaches 一年级(2)班 and 一年级(1)班. */
@RunWith(RobolectricTestRunner.class)
public class ClassNoticeListActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private final Steps steps = new Steps();
	/**
	 * Set by open() before each test, and form and submit work from this list screen.
	 */
	private ClassNoticeListActivity list;
	private ListView rows;

	@Before
	public void open() {
		server.logIn("13800000005");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassNoticeListActivity.class);
		intent.putExtra("servicelisttype", false);
		list = Robolectric.buildActivity(ClassNoticeListActivity.class, intent).setup().get();
		server.settle();
		rows = (ListView) list.findViewById(R.id.swipe_list);
	}

	/** 筛选 → 发布: the form, with the class ticked in the class picker. */
	private PublishNoticeActivity form(String className, String text) {
		// The right button opens a menu, and 发布 in it leads to the form.
		list.findViewById(R.id.btn_right_text).performClick();
		chooseMenu("发布");
		PublishNoticeActivity publish = steps.start(list, PublishNoticeActivity.class);
		publish.findViewById(R.id.select_object).performClick();
		SelectClassActivity picker = steps.start(publish, SelectClassActivity.class);
		server.settle();
		ListView classes = (ListView) picker.findViewById(R.id.listview);
		// Every class whose first text equals className is ticked, and none if no row matches.
		// rows reads only laid-out rows, so the index must stay below the number laid out.
		for (int i = 0; i < classes.getCount(); i++) {
			if (rows(classes).get(i).get(0).equals(className)) {
				classes.performItemClick(classes.getChildAt(i), i, i);
			}
		}
		picker.findViewById(R.id.btn_add).performClick();
		steps.finish(picker, publish);
		((EditText) publish.findViewById(R.id.notice_content)).setText(text);
		return publish;
	}

	/**
	 * Submits the form, then goes back to the list and lets it reload.
	 */
	private void submit(PublishNoticeActivity publish) {
		publish.findViewById(R.id.btn_right_text).performClick();
		server.settle();
		steps.finish(publish, list);
		server.settle();
	}

	@Test
	public void publishToAClassWithAPictureThenReadItInTheListAndItsDetail() throws Exception {
		// Set up before the camera step below.
		Phone.mediaStore();
		PublishNoticeActivity publish = form("一年级(1)班", "明天下午春游，请带水壶。");
		assertEquals("一年级(1)班", ((TextView) publish.findViewById(R.id.notice_object)).getText().toString());

		// the grid's add cell → 拍照: the camera's shot comes back to the grid and goes up
		GridView grid = (GridView) publish.findViewById(R.id.notice_gridview);
		// Cell 0 is the grid's add cell, and it opens the photo menu.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PhotoChooseMenu menu = steps.start(publish, PhotoChooseMenu.class);
		menu.findViewById(R.id.take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
		// The shot is written to the output URI named in the camera intent, so the result carries
		// no data intent, only RESULT_OK.
		Phone.shoot((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0x388e3c);
		shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);
		steps.finish(menu, publish);
		// The grid grows from one cell to two with the picture.
		assertEquals(2, grid.getAdapter().getCount());
		submit(publish);

		JSONObject saved = server.find("posts", "content", "明天下午春游，请带水壶。");
		assertEquals("POST_CNOT", saved.getString("typeFK"));
		assertEquals("c1", saved.getString("notifyIds"));
		// The post stores the picture's server path in excerpt, and server.file finds the uploaded
		// file under it.
		String picture = saved.getString("excerpt");
		assertTrue(server.file(picture) != null);

		// Columns 1 and 2 of the first row are the author and the content.
		assertEquals(Arrays.asList("刘洋", "明天下午春游，请带水壶。"), rows(rows).get(0).subList(1, 3));

		// the row opens its detail with the picture
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ClassNoticeDeatilActivity detail = steps.start(list, ClassNoticeDeatilActivity.class);
		assertEquals("刘洋", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("明天下午春游，请带水壶。", ((TextView) detail.findViewById(R.id.content)).getText().toString());
		GridView pictures = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(1, pictures.getAdapter().getCount());
		// The picture arrives after the screen opens, so the test waits until the single cell
		// shows a bitmap.
		WaitForServer.until(() -> pictures.getChildCount() == 1
				&& ((ImageView) pictures.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void filterByClass() {
		submit(form("一年级(1)班", "一班周五开家长会。"));
		submit(form("一年级(2)班", "二班明天交春游费。"));
		assertEquals(2, rows.getAdapter().getCount());

		list.findViewById(R.id.btn_right_text).performClick();
		chooseMenu("班级");
		// The second menu lists the classes. Choosing one reloads the list with that class only
		// and shows its name as the title.
		chooseMenu("一年级(2)班");
		server.settle();
		assertEquals("一年级(2)班", ((TextView) list.findViewById(R.id.head_title)).getText().toString());
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("二班明天交春游费。", rows(rows).get(0).get(2));
	}

	@Test
	public void aShortPublishTimeIsShownWhole() {
		submit(form("一年级(1)班", "一班周五开家长会。"));
		// The server record is changed directly to a short relative time, and refiltering reloads
		// the list so the row picks it up.
		server.find("posts", "content", "一班周五开家长会。").put("publishTime", "3小时前");
		list.findViewById(R.id.btn_right_text).performClick();
		chooseMenu("班级");
		chooseMenu("一年级(1)班");
		server.settle();
		assertEquals("3小时前", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
	}

	@Test
	public void commentOnItInItsDetail() {
		submit(form("一年级(1)班", "一班周五开家长会。"));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ClassNoticeDeatilActivity detail = steps.start(list, ClassNoticeDeatilActivity.class);
		((EditText) detail.findViewById(R.id.tv_comment)).setText("收到，准时参加");
		detail.findViewById(R.id.btn_comment).performClick();
		server.settle();
		ListView comments = (ListView) detail.findViewById(R.id.listview);
		// The comment row shows the commenter's name with a colon, then the text.
		assertEquals(Arrays.asList(Arrays.asList("刘洋：", "收到，准时参加")), rows(comments));

		// back after a comment: the list reloads with the count and the comment
		detail.findViewById(R.id.btn_left_ly).performClick();
		steps.finish(detail, list);
		server.settle();
		// Columns 6 to 8 are the comment count, then the comment's name and text.
		assertEquals(Arrays.asList("1", "刘洋：", "收到，准时参加"), rows(rows).get(0).subList(6, 9));
	}

	@Test
	public void deleteItFromTheList() {
		submit(form("一年级(1)班", "一班周五开家长会。"));
		// Each row has its own delete button. Confirming the dialog deletes the post on the server
		// and shows a toast.
		rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("posts", "content", "一班周五开家长会。"));
		assertEquals(0, rows.getAdapter().getCount());
	}
}

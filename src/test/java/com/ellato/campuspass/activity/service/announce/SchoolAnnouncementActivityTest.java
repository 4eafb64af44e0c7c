/*
 * Runs the school announcement flow as the principal. The test publishes through the form, picks
 * the recipient in the contacts picker, reads the post through the notice reader, and deletes it
 * from the second tab. Every server call is followed by server.settle() before its result is read.
 * Tabs are reached through the fragment tags the pager adapter gives them, so a tab's page must
 * exist before tab() is called.
 */
package com.ellato.campuspass.activity.service.announce;

import static com.ellato.campuspass.activity.service.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.activity.service.contacts.ContactsBookActivity;
import com.ellato.campuspass.activity.service.notice.ClassNoticeActivity;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Services → 学校公告 (item 96) as the principal 陈建国: publish to 刘洋 (the form asks for what is missing), read it, delete it from 我的发布. */
@RunWith(RobolectricTestRunner.class)
public class SchoolAnnouncementActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private final Steps steps = new Steps();

	/** The list of the pager's tab (FragmentPagerAdapter tags its fragments so). */
	private static ListView tab(SchoolAnnouncementActivity screen, int index) {
		// Fails with a NullPointerException if the tab's fragment was never created or has no view
		// yet.
		return (ListView) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView().findViewById(R.id.swipe_list);
	}

	@Test
	public void publishReadAndDeleteFromMyTab() {
		server.logIn("13800000004");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolAnnouncementActivity.class);
		intent.putExtra("servicelisttype", true);
		SchoolAnnouncementActivity screen = Robolectric.buildActivity(SchoolAnnouncementActivity.class, intent).setup().get();
		server.settle();
		assertEquals(0, tab(screen, 0).getAdapter().getCount());

		// 发布: title, text, and a colleague from the contacts picker
		screen.findViewById(R.id.btn_right_text).performClick();
		PublishAnnounceActivity publish = steps.start(screen, PublishAnnounceActivity.class);
		assertEquals("发布公告", ((TextView) publish.findViewById(R.id.head_title)).getText().toString());
		((EditText) publish.findViewById(R.id.notice_title)).setText("清明节放假通知");
		// A submit with a title but no content is refused with a toast. Nothing is saved, and the
		// form stays open for the next field.
		publish.findViewById(R.id.btn_right_text).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.notice_content)).setText("四月四日至六日放假，七日正常上课。");
		publish.findViewById(R.id.select_object).performClick();
		ContactsBookActivity book = steps.start(publish, ContactsBookActivity.class);
		server.settle();
		ListView colleagues = (ListView) book.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView().findViewById(R.id.listview);
		// Ticks the second colleague row, position 1, whose id t2 reappears in notifyIds below.
		colleagues.performItemClick(colleagues.getChildAt(1), 1, 1);
		// The picker's right button returns the ticked colleagues to the form through
		// steps.finish.
		book.findViewById(R.id.btn_right_ly).performClick();
		steps.finish(book, publish);
		assertEquals("刘洋", ((TextView) publish.findViewById(R.id.notice_object)).getText().toString());
		publish.findViewById(R.id.btn_right_text).performClick();
		server.settle();
		JSONObject saved = server.find("posts", "title", "清明节放假通知");
		assertEquals("POST_SANN", saved.getString("typeFK"));
		assertEquals("t2", saved.getString("notifyIds"));
		steps.finish(publish, screen);
		server.settle();

		// the list shows it; the row opens it
		ListView list = tab(screen, 0);
		assertEquals("清明节放假通知", rows(list).get(0).get(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The list opens the reader with a plain startActivity rather than for a result, so the
		// test builds it from the next started intent.
		Intent read = shadowOf(screen).getNextStartedActivity();
		ClassNoticeActivity notice = Robolectric.buildActivity(ClassNoticeActivity.class, read).setup().get();
		server.settle();
		assertEquals("学校公告", ((TextView) notice.findViewById(R.id.head_title)).getText().toString());
		assertEquals("清明节放假通知", ((TextView) notice.findViewById(R.id.noticetile_tv)).getText().toString());
		// The source line joins the server's stored createTime with the publisher's name.
		assertEquals("【发布时间：" + saved.getString("createTime") + "】   陈建国",
				((TextView) notice.findViewById(R.id.noticesourceunit_tv)).getText().toString());
		assertEquals("四月四日至六日放假，七日正常上课。", ((TextView) notice.findViewById(R.id.noticecontent_tv)).getText().toString());

		// 我的发布: its delete, confirmed
		screen.findViewById(R.id.tab_2).performClick();
		server.settle();
		ListView mine = tab(screen, 1);
		mine.getChildAt(0).findViewById(R.id.only_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirms the delete; the post must be gone from the server and from the tab's list.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.settle();
		assertNull(server.find("posts", "title", "清明节放假通知"));
		assertEquals(0, mine.getAdapter().getCount());
	}
}

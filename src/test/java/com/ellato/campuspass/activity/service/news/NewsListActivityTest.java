/*
 * Drives the school news screens as a teacher: the list, the channel picker that leads to the
 * publish form, the web page a row opens, and deletion by swiping a row. Screens started by a
 * click are taken over with Steps.start and closed with Steps.finish. The server's posts table
 * confirms the publish and the delete.
 */
package com.ellato.campuspass.activity.service.news;

import static com.ellato.campuspass.activity.service.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.WebViewActivity;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Services → 学校新闻 (item 97) as a teacher: 发布 → tick a channel → write → 提交; the news is listed, opens as its page, and a swipe deletes it. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private final Steps steps = new Steps();

	@Test
	public void publishUnderAChannelReadItAndSwipeDeleteIt() {
		server.logIn("13800000003");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class);
		NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
		server.settle();
		ListView list = (ListView) news.findViewById(R.id.swipe_list);
		// Each row reads title, channel with author, then time, and only the first three texts are
		// compared.
		assertEquals(Arrays.asList("一年级开展读书月活动", "语文教研组  张丽", "2025-03-15 09:30"), rows(list).get(0).subList(0, 3));
		assertEquals(Arrays.asList("我校举行春季运动会", "校长室  陈建国", "2025-03-14 10:00"), rows(list).get(1).subList(0, 3));

		// 发布: the channel picker, one channel of the first section ticked
		news.findViewById(R.id.btn_right_text).performClick();
		WebsiteChannelActivity channels = steps.start(news, WebsiteChannelActivity.class);
		server.settle();
		ExpandableListView groups = (ExpandableListView) channels.findViewById(R.id.expandlist);
		// The section is expanded, then the main looper is run so its children are laid out. Child
		// view 1 is the first channel under the first section, because child 0 is the section
		// header.
		groups.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		groups.getChildAt(1).performClick();
		channels.findViewById(R.id.btn_right_text).performClick();

		// The publish form opens from the channel picker and shows the ticked channel's name.
		NewsPublishActivity publish = steps.start(channels, NewsPublishActivity.class);
		assertEquals("校园动态", ((TextView) publish.findViewById(R.id.news_website)).getText().toString());
		((EditText) publish.findViewById(R.id.news_title)).setText("校园开放日圆满结束");
		((EditText) publish.findViewById(R.id.news_content)).setText("四月一日，三百多位家长走进校园。");
		publish.findViewById(R.id.btn_right_text).performClick();
		server.settle();
		JSONObject saved = server.find("posts", "title", "校园开放日圆满结束");
		// The saved post carries the ticked channel's id in cid.
		assertEquals("sec1", saved.getString("cid"));
		steps.finish(publish, channels);
		steps.finish(channels, news);
		server.settle();
		// The new news comes first, under the teacher's class role and name.
		assertEquals(Arrays.asList("校园开放日圆满结束", "一年级(1)班班主任  张丽"), rows(list).get(0).subList(0, 2));

		// the row opens the news page
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent read = shadowOf(news).getNextStartedActivity();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, read).setup().get();
		assertEquals("阳光实验小学", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
		// The page loads the post's content field as its URL.
		assertEquals(saved.getString("content"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// swipe the row to the left, tap its delete, confirm
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		// The swipe runs from 10 px short of the right edge to 10 px from the left. It moves the
		// row's front view left and exposes the delete button in its second child.
		Steps.swipe(list, list.getWidth() - 10, 10, y);
		assertTrue(((ViewGroup) row).getChildAt(0).getLeft() < 0);
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.settle();
		assertNull(server.find("posts", "title", "校园开放日圆满结束"));
		// Two rows remain, the ones listed at the start.
		assertEquals(2, list.getAdapter().getCount());
	}
}

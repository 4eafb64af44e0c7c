package com.ellato.campuspass.activity.service.news;

import static com.ellato.campuspass.activity.service.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.WebViewActivity;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.SPUtils;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Services → 学校新闻 (item 97) as a teacher: 发布 → tick a channel → write → 提交; the news is listed, opens as its page, and a swipe deletes it. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void publishUnderAChannelReadItAndSwipeDeleteIt() {
		SPUtils.getInstance().put("login_uid", "u3");
		SPUtils.getInstance().put("login_orgfk", "s1");
		SPUtils.getInstance().put("login_identity_key", "i3");
		SPUtils.getInstance().put("login_identity_type", "IT_TEA");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class);
		NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
		server.settle();
		ListView list = (ListView) news.findViewById(R.id.swipe_list);
		assertEquals(Arrays.asList(
				Arrays.asList("一年级开展读书月活动", "语文教研组  张丽", "2025-03-15 09:30"),
				Arrays.asList("我校举行春季运动会", "校长室  陈建国", "2025-03-14 10:00")), rows(list));

		// 发布: the channel picker, one channel of the first section ticked
		news.findViewById(R.id.btn_right_text).performClick();
		WebsiteChannelActivity channels = start(news, WebsiteChannelActivity.class);
		server.settle();
		ExpandableListView groups = (ExpandableListView) channels.findViewById(R.id.expandlist);
		groups.expandGroup(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).performClick();
		channels.findViewById(R.id.btn_right_text).performClick();

		NewsPublishActivity publish = start(channels, NewsPublishActivity.class);
		assertEquals("校园动态", ((TextView) publish.findViewById(R.id.news_website)).getText().toString());
		((EditText) publish.findViewById(R.id.news_title)).setText("校园开放日圆满结束");
		((EditText) publish.findViewById(R.id.news_content)).setText("四月一日，三百多位家长走进校园。");
		publish.findViewById(R.id.btn_right_text).performClick();
		server.settle();
		JSONObject saved = server.find("posts", "title", "校园开放日圆满结束");
		assertEquals("sec1", saved.getString("cid"));
		finish(publish, channels);
		finish(channels, news);
		server.settle();
		assertEquals(Arrays.asList("校园开放日圆满结束", "语文教研组  张丽"), rows(list).get(0).subList(0, 2));

		// the row opens the news page
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent read = shadowOf(news).getNextStartedActivity();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, read).setup().get();
		assertEquals("阳光实验小学", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
		assertEquals(saved.getString("content"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// swipe the row to the left, tap its delete, confirm
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		swipe(list, list.getWidth() - 10, 10, y);
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.settle();
		assertNull(server.find("posts", "title", "校园开放日圆满结束"));
		assertEquals(2, list.getAdapter().getCount());
	}

	private final Map<Activity, Intent> requests = new HashMap<>();

	/** The activity the screen started last, started as the system would. */
	private <T extends Activity> T start(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(type, next.intent).setup().get();
		requests.put(child, next.intent);
		return child;
	}

	/** A finished child's result handed back to the screen that started it. */
	private void finish(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void swipe(View v, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			float x = fromX + (toX - fromX) * i / 5;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
	}
}

/*
 * Robolectric tests that drive the headlines tab of MainActivity against a ServerRule holding the
 * server's tables and the logged-in user. Each test logs in first, may seed extra posts or
 * counters, and then starts the screen. startMain and findTab settle pending server work and take
 * the headlines fragment's root view. row and list find whichever sub-tab list inside id_content
 * is visible, so they follow tab switches and recreation. pull sends synthetic drags to the swipe
 * container, which trigger paging up and refreshing down, and server.settle lets each resulting
 * request finish before the asserts.
 */
package com.ellato.campuspass.ui.fragment.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.activity.NewsSubscribeActivity;
import com.ellato.campuspass.activity.WebViewActivity;
import com.ellato.campuspass.activity.base.MobileSchoolActivity;
import com.ellato.campuspass.model.PostADEntry;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The 头条 tab of the main screen: its three lists, paging and reading a post, and the ad carousel. */
@RunWith(RobolectricTestRunner.class)
public class QiLinHeadlinesFragmentTest {

	/**
	 * JUnit builds a new test instance per method, so each test gets its own rule and server
	 * state.
	 */
	@Rule
	public final ServerRule server = new ServerRule();

	/**
	 * Kept so aRecreatedScreenShowsOneListForTheTabItWasOn can recreate the activity; main and tab
	 * are then looked up again.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private View tab;

	@Before
	public void logIn() {
		// Runs before every test, so each screen starts as this account; the same user's id, u1,
		// appears in the read-list check later.
		server.logIn("13800000001");
	}

	private void startMain() {
		// Login starts the main screen with a plain intent; 头条 is its first tab
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// setup() runs the activity through create, start and resume, so the tab fragments have
		// views.
		controller = Robolectric.buildActivity(MainActivity.class, start).setup();
		main = controller.get();
		findTab();
	}

	private void findTab() {
		// Settling first lets the tab's first requests be answered before its view is read and
		// asserted on.
		server.settle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof QiLinHeadlinesFragment) {
				// If no fragment matches, tab keeps its earlier value, null on a first start, and
				// the asserts that follow fail.
				tab = f.getView();
			}
		}
	}

	@Test
	public void listsTheSchoolsHeadlinesAndOpensSubscribeAndMySchool() {
		startMain();
		assertEquals("阳光实验小学", text(tab, R.id.head_title));
		assertEquals("订阅", text(tab, R.id.btn_right_text));
		// 校园头条: the ad row, then the posts, newest first
		assertEquals("一年级开展读书月活动", text(row(1), R.id.only_title));
		assertEquals("我校举行春季运动会", text(row(2), R.id.only_title));
		assertEquals("阳光实验小学", text(row(2), R.id.only_dept_name));
		assertEquals("2025-03-14 10:00", text(row(2), R.id.only_time));

		tab.findViewById(R.id.tab_school_style).performClick();
		server.settle();
		assertEquals("校园开放日报名开始", text(row(1), R.id.only_title));
		tab.findViewById(R.id.tab_tutor_hot).performClick();
		server.settle();
		assertEquals("春季儿童饮食小贴士", text(row(1), R.id.only_title));

		tab.findViewById(R.id.btn_right_ly).performClick();
		// getNextStartedActivity removes the intent it returns, so the next check sees only the
		// activity started by the second click.
		assertEquals(NewsSubscribeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.tab_my_zx).performClick();
		assertEquals(MobileSchoolActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pagesAndReadsAPost() {
		// The seed has two school news items, so 2 + 11 = 13 posts: a page of 10 and a page of 3.
		addSchoolNews(server, 11); // 13 school news: two pages
		// A non-zero counter makes the tab's red badge show; reading a post must reset it to 0.
		SPUtils.getInstance().put("ms_article", 2);
		startMain();
		ListView list = list();
		// 11 is the ad row plus 10 posts.
		assertEquals(11, list.getCount()); // the ad row and page 1

		// The list must sit at its last row, or the upward pull is not taken as load-more.
		list.setSelection(list.getCount() - 1);
		server.settle();
		pullUp(tab.findViewById(R.id.swipe_container));
		server.settle();
		assertEquals(14, list.getCount());
		// 14 is 1 + 13 rows. The last row, position 13, holds the oldest post, 往期新闻1, dated
		// 2025-02-01.
		assertEquals("往期新闻1", ((PostADEntry) list.getItemAtPosition(13)).getItem().getTitle());

		list.setSelection(0);
		server.settle();
		// The badge is a sibling of tab_1, so it is looked up from that view's parent.
		View badge = ((View) main.findViewById(R.id.tab_1).getParent()).findViewById(R.id.tab_red_point);
		assertEquals(View.VISIBLE, badge.getVisibility());
		list.performItemClick(row(1), 1, 0);
		assertEquals(0, SPUtils.getInstance().getInt("ms_article"));
		assertEquals(View.GONE, badge.getVisibility());
		assertTrue(FileUtils.readFileList("u1", "isread_news").contains("2"));
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The page URL comes from the post's content field, and its title extra from the school
		// name.
		assertEquals("http://www.campus.example:88/srvzxt/post/free/show?id=2", web.getStringExtra("url"));
		assertEquals("阳光实验小学", web.getStringExtra("title"));
		assertEquals("一年级开展读书月活动", web.getStringExtra("name"));

		// back from the page: the post shows as read
		shadowOf(main).receiveResult(web, Activity.RESULT_CANCELED, null);
		server.settle();
		assertEquals(Color.parseColor("#808080"), ((TextView) row(1).findViewById(R.id.only_title)).getCurrentTextColor());
	}

	@Test
	public void pullDownThenUpFetchesPage2Again() {
		// 2 + 21 = 23 posts make pages of 10, 10 and 3. The loop expects 1 + 20 = 21 rows, then 1
		// + 23 = 24.
		addSchoolNews(server, 21); // 23 school news: three pages
		startMain();
		ListView list = list();
		View swipe = tab.findViewById(R.id.swipe_container);
		for (int count : new int[] {21, 24}) {
			list.setSelection(list.getCount() - 1);
			server.settle();
			pullUp(swipe);
			server.settle();
			assertEquals(count, list.getCount());
		}
		// Position 11 is the first post of page 2: the ad is at 0 and page 1 fills positions 1 to
		// 10.
		String page2 = ((PostADEntry) list.getItemAtPosition(11)).getItem().getTitle();

		list.setSelection(0);
		server.settle();
		// A pull down from the top reloads page 1 alone and drops the later pages.
		pullDown(swipe);
		server.settle();
		assertEquals(11, list.getCount()); // the ad row and page 1
		list.setSelection(list.getCount() - 1);
		server.settle();
		pullUp(swipe);
		server.settle();
		// The next load-more fetches page 2 again, not page 4, so the same title returns at
		// position 11.
		assertEquals(21, list.getCount());
		assertEquals(page2, ((PostADEntry) list.getItemAtPosition(11)).getItem().getTitle());
	}

	@Test
	public void carouselShowsAndTurnsTheAds() {
		// With post 2 made sticky, the carousel holds two ads, one indicator dot for each.
		server.find("posts", "id", "2").put("isSticky", true);
		startMain();
		View ad = row(0);
		assertEquals(View.VISIBLE, ad.findViewById(R.id.news_ad).getVisibility());
		assertEquals(2, ((LinearLayout) ad.findViewById(R.id.point_group_ly)).getChildCount());
		assertEquals("一年级开展读书月活动", text(ad, R.id.image_description));

		// Advancing the main looper by just over three seconds lets the carousel turn to the next
		// ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals("我校举行春季运动会", text(ad, R.id.image_description));

		// a tap on the ad row beside the pictures opens nothing
		list().performItemClick(ad, 0, 0);
		assertEquals("网页地址不存在,无法打开新闻!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aRecreatedScreenShowsOneListForTheTabItWasOn() {
		startMain();
		tab.findViewById(R.id.tab_school_style).performClick();
		server.settle();
		// recreate destroys and rebuilds the activity and its fragments, so the old tab view must
		// not be used.
		main = controller.recreate().get();
		findTab();
		// After recreation, only the list of the sub-tab that was selected is visible, and
		// switching tabs keeps it to one.
		assertEquals(1, shownLists());
		assertEquals("校园开放日报名开始", text(row(1), R.id.only_title));
		tab.findViewById(R.id.tab_my_news).performClick();
		server.settle();
		assertEquals(1, shownLists());
		assertEquals("一年级开展读书月活动", text(row(1), R.id.only_title));
	}

	private int shownLists() {
		ViewGroup content = (ViewGroup) tab.findViewById(R.id.id_content);
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown++;
			}
		}
		return shown;
	}

	/** n school news of 阳光实验小学 older than the seed's: 往期新闻1 (2025-02-01) to 往期新闻n. */
	public static void addSchoolNews(ServerRule server, int n) {
		for (int i = 1; i <= n; i++) {
			JSONObject p = new JSONObject();
			p.put("id", "n" + i);
			p.put("typeFK", "POST_ACL");
			p.put("schoolFK", "s1");
			p.put("schoolName", "阳光实验小学");
			p.put("title", "往期新闻" + i);
			p.put("content", "http://www.campus.example:88/srvzxt/post/free/show?id=n" + i);
			p.put("creator", "u4");
			p.put("createTime", String.format("2025-02-%02d 08:00:00", i));
			server.table("posts").add(p);
		}
	}

	/** The row at an adapter position of the sub-tab's list on show. */
	private View row(int position) {
		ListView list = list();
		// Only rows that are currently laid out are children. For any other position getChildAt
		// returns null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Returns the swipe_list of the first visible page in id_content, and fails the test when none
	 * is visible.
	 */
	private ListView list() {
		ViewGroup content = (ViewGroup) tab.findViewById(R.id.id_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View page = content.getChildAt(i);
			if (page.getVisibility() == View.VISIBLE) {
				return (ListView) page.findViewById(R.id.swipe_list);
			}
		}
		throw new AssertionError("no list shown");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A finger dragging the list up past its end. */
	private static void pullUp(View swipe) {
		// Starts at 80% of the height and moves 40 px up ten times, 400 px in all.
		pull(swipe, 0.8f, -40);
	}

	/** A finger dragging the list down past its top. */
	private static void pullDown(View swipe) {
		// Starts at 20% of the height and moves 400 px down in all.
		pull(swipe, 0.2f, 40);
	}

	/** Ten moves of `step` px from `from` of the height down. */
	private static void pull(View swipe, float from, int step) {
		// All events share the down time t. Moves come 10 ms apart and the up comes at 120 ms, at
		// the final position.
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		float y = swipe.getHeight() * from;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
	}
}

package com.jk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.meal.MealListActivity;
import com.ellato.campuspass.activity.service.news.NewsListActivity;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.server.SchoolServer;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.ui.fragment.tab.QiLinHeadlinesFragmentTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.IsoFields;

/**
 * A pull-to-refresh list that pages, through the menu history (食谱 → 历史, MealListActivity) and
 * the school news' swipe-menu list (NewsListActivity): pulling up at the end appends the next page until the server's page count, pulling down goes
 * back to page 1 and replaces the rows, and a pull while a page loads does not skip a page.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshListTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Before
	public void loggedIn() {
		server.logIn("13800000001");
	}

	@Test
	public void pullUpPagesToThePageCountAndPullDownStartsOver() {
		addEarlierWeeks(0, 12); // with the seed's two: 14 weeks, pages of 10
		MealListActivity history = startAndPullUpWhileLoading(MealListActivity.class);
		View swipe = history.findViewById(R.id.swipe_container);
		ListView weeks = (ListView) history.findViewById(R.id.swipe_list);
		server.settle();
		assertEquals(10, weeks.getCount());
		assertEquals("第12周", week(weeks, 0));

		pullUp(swipe, weeks);
		server.settle();
		assertEquals(14, weeks.getCount());

		addEarlierWeeks(12, 8); // a third page on the server, but the list was told of two
		pullUp(swipe, weeks);
		server.settle();
		assertEquals(14, weeks.getCount());

		pullDown(swipe, weeks); // back to page 1: the rows are replaced
		server.settle();
		assertEquals(10, weeks.getCount());
		assertEquals("第12周", week(weeks, 0));

		pullUp(swipe, weeks); // page 2 again, not page 3
		pullUp(swipe, weeks); // ignored: page 2 is still loading
		server.settle();
		assertEquals(20, weeks.getCount());
		pullUp(swipe, weeks);
		server.settle();
		assertEquals(22, weeks.getCount());
		assertEquals("第" + weekNumber(19) + "周", week(weeks, 21));
	}

	@Test
	public void swipeMenuListPagesAgainFromPage2AfterAPullDown() {
		// 学校新闻 (NewsListActivity, a swipe-menu list): the seed's two and 28 more, three pages
		QiLinHeadlinesFragmentTest.addSchoolNews(server, 28);
		NewsListActivity news = startAndPullUpWhileLoading(NewsListActivity.class);
		View swipe = news.findViewById(R.id.swipe_container);
		ListView list = (ListView) news.findViewById(R.id.swipe_list);
		server.settle();
		assertEquals(10, list.getCount());

		pullUp(swipe, list);
		server.settle();
		assertEquals(20, list.getCount());
		String page2 = ((PostEntry) list.getItemAtPosition(10)).getTitle();
		pullUp(swipe, list);
		server.settle();
		assertEquals(30, list.getCount());

		pullDown(swipe, list); // page 1 again, then page 2, not page 4
		server.settle();
		assertEquals(10, list.getCount());
		pullUp(swipe, list);
		server.settle();
		assertEquals(20, list.getCount());
		assertEquals(page2, ((PostEntry) list.getItemAtPosition(10)).getTitle());
	}

	/** Starts the list screen and pulls up while the server holds the first page: it does not move on to page 2. */
	private static <A extends Activity> A startAndPullUpWhileLoading(Class<A> screen) {
		synchronized (SchoolServer.class) {
			A a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			pull(a.findViewById(R.id.swipe_container), -1);
			return a;
		}
	}

	/** n weeks' menus before the seed's earliest, after the `from` already added. */
	private void addEarlierWeeks(int from, int n) {
		for (int i = from; i < from + n; i++) {
			LocalDate monday = LocalDate.of(2025, 3, 3).minusWeeks(i);
			JSONObject m = new JSONObject();
			m.put("id", "mh" + i);
			m.put("schoolFK", "s1");
			m.put("week", weekNumber(i));
			m.put("mealDate", monday.toString());
			m.put("timeFK", "午餐");
			m.put("memo", monday + "食谱");
			server.table("meals").add(m);
		}
	}

	private static int weekNumber(int i) {
		return LocalDate.of(2025, 3, 3).minusWeeks(i).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
	}

	private static String week(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.week_name)).getText().toString();
	}

	/** Scrolls to the end of the list and drags it up. */
	static void pullUp(View swipe, ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(swipe, -1);
	}

	/** Scrolls to the top of the list and drags it down. */
	static void pullDown(View swipe, ListView list) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(swipe, 1);
	}

	/** A finger drag down the list (direction 1) or up it (-1), as far as a third of the screen. */
	static void pull(View v, int direction) {
		float x = v.getWidth() / 2f;
		float from = direction > 0 ? v.getHeight() / 4f : v.getHeight() * 3 / 4f;
		float to = from + direction * v.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, to, 0));
	}
}

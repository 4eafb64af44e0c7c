/*
 * Exercises the subscribe screen's school list and search against the server replacement. The list
 * loads on create. The search button either refuses an empty query with a dialog or reloads the
 * same ListView with matches. Tapping a row starts the school's web page, which is then built and
 * checked for its title and loaded URL.
 */
package com.ellato.campuspass.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 头条 → 订阅: the schools list, a search (an empty one is refused, no hit is told), a school's site. */
@RunWith(RobolectricTestRunner.class)
public class NewsSubscribeActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void listsSearchesAndOpensSchoolSite() {
		server.logIn("13800000001");
		// QiLinHeadlinesFragment starts it with a plain intent, for result
		Intent start = new Intent(RuntimeEnvironment.getApplication(), NewsSubscribeActivity.class);
		NewsSubscribeActivity screen = Robolectric.buildActivity(NewsSubscribeActivity.class, start).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		server.settle();
		// settle lets the background load reach the adapter before rows are counted.
		assertEquals(2, list.getChildCount());
		assertEquals("阳光实验小学", rowText(list, 0, R.id.item_title));
		// Only the first school carries the selected mark for this user.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.isselected).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.isselected).getVisibility());

		screen.findViewById(R.id.btn_search).performClick();
		// The empty-query refusal is an alert dialog, not a toast.
		assertEquals("请输入搜索单位名称", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		EditText search = (EditText) screen.findViewById(R.id.edit_search);
		search.setText("第二");
		screen.findViewById(R.id.btn_search).performClick();
		server.settle();
		assertEquals(1, list.getChildCount());
		assertEquals("江南第二中学", rowText(list, 0, R.id.item_title));

		list.performItemClick(list.getChildAt(0), 0, 0);
		// Taken now, before the failing search, and checked further down.
		Intent site = shadowOf(screen).getNextStartedActivity();

		search.setText("无此学校");
		screen.findViewById(R.id.btn_search).performClick();
		server.settle();
		assertEquals("搜索学校未开通业务，请联系客服", ShadowToast.getTextOfLatestToast());
		// A search with no hit empties the list as well as showing the toast.
		assertEquals(0, list.getChildCount());
		assertEquals(NewsWebViewActivity.class.getName(), site.getComponent().getClassName());
		// The URL ends in the school's id s2, which is also passed as orgId, the extra the channel
		// screen reads.
		assertEquals("http://www.campus.example:88/srvzxt/site/s2", site.getStringExtra("url"));
		assertEquals("s2", site.getStringExtra("orgId"));
		assertEquals("江南第二中学", site.getStringExtra("name"));

		NewsWebViewActivity web = Robolectric.buildActivity(NewsWebViewActivity.class, site).setup().get();
		assertEquals("江南第二中学", ((TextView) web.findViewById(R.id.head_title)).getText().toString());
		assertEquals("http://www.campus.example:88/srvzxt/site/s2",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * Reads a text view from a laid-out row; getChildAt counts only rows that are currently on
	 * screen.
	 */
	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}
}

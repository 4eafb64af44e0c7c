/*
 * Opens the main screen for a logged-in account, finds the activities tab with the tab and text
 * helpers taken from ServiceNumberFragmentTest, and waits until the list shows its three rows from
 * the fake server. Each row click is checked through the intent it starts on the main activity: a
 * vote screen, a web page for the post, or a red packet screen. The red packet intent is then
 * built into a real activity to check what its WebView loads.
 */
package com.ellato.campuspass.ui.fragment.tab;

import static com.ellato.campuspass.ui.fragment.tab.ServiceNumberFragmentTest.tab;
import static com.ellato.campuspass.ui.fragment.tab.ServiceNumberFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.WaitForServer;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.activity.WebViewActivity;
import com.ellato.campuspass.activity.activity.RedPaperActivity;
import com.ellato.campuspass.activity.activity.VoteActivity;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The activities tab lists the school's votes, red packets and activities, and a row opens the screen of its kind. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void listsAndOpensVoteRedPacketAndActivity() {
		// Kept in a variable to read the ms_vote flag again after the vote is opened.
		SPUtils sp = SPUtils.getInstance();
		server.logIn("13800000001");
		// Set to 1 before the screen is built so that opening the vote can be seen to clear it
		// later.
		sp.put("ms_vote", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		View tab = tab(main, ActivityFragment.class).getView();
		ListView list = (ListView) tab.findViewById(R.id.swipe_list);
		// The rows arrive asynchronously; polling until there are three children keeps the
		// assertions below from reading a half-loaded list.
		WaitForServer.until(() -> list.getChildCount() == 3);

		assertEquals("活动", text(tab, R.id.head_title));
		assertEquals("新校服款式投票", text(list.getChildAt(0), R.id.name));
		// The count text is the number followed by a label, here 0 votes.
		assertEquals("0已投票", text(list.getChildAt(0), R.id.cnt));
		assertEquals("2025-03-17", text(list.getChildAt(0), R.id.startdate));
		assertEquals("亲子植树活动", text(list.getChildAt(1), R.id.name));
		assertEquals("开学红包", text(list.getChildAt(2), R.id.name));
		assertEquals("0已领取", text(list.getChildAt(2), R.id.cnt));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent vote = shadowOf(main).getNextStartedActivity();
		assertEquals(VoteActivity.class.getName(), vote.getComponent().getClassName());
		// The vote screen gets the item id as a string extra.
		assertEquals("5", vote.getStringExtra("id"));
		assertEquals("新校服款式投票", vote.getStringExtra("name"));
		// Opening the vote resets the flag from 1 to 0.
		assertEquals(0, sp.getInt("ms_vote"));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// A plain activity opens the web screen with the show address of its post, id 9.
		assertEquals("http://www.campus-app.example:88/srvzxt/post/free/show?id=9", page.getStringExtra("url"));
		assertEquals("亲子植树活动", page.getStringExtra("name"));

		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent packet = shadowOf(main).getNextStartedActivity();
		assertEquals(RedPaperActivity.class.getName(), packet.getComponent().getClassName());
		// Built from the started intent, so it gets the same extras the row click put in it.
		RedPaperActivity red = Robolectric.buildActivity(RedPaperActivity.class, packet).setup().get();
		assertEquals("开学红包", text(red.getWindow().getDecorView(), R.id.head_title));
		// The shadow WebView records the last address passed to loadUrl, which is the packet's
		// post with id 11.
		assertEquals("http://www.campus.example:88/srvzxt/post/free/show?id=11",
				shadowOf((WebView) red.findViewById(R.id.redpaper)).getLastLoadedUrl());
	}
}

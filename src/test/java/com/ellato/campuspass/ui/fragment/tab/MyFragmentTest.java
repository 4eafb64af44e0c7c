/*
 * Builds the main screen as a logged-in parent before each test and keeps it and its me tab view
 * in fields that both tests read. One test waits for the wallet figures, checks the profile texts,
 * then clicks each menu row in order and compares the started activity with an array of expected
 * classes; it opens the notices screen from the third row's intent. The other test logs out and
 * checks that the login screen starts, main finishes, the saved uid is cleared and the server's
 * user loses its loginkey.
 */
package com.ellato.campuspass.ui.fragment.tab;

import static com.ellato.campuspass.ui.fragment.tab.ServiceNumberFragmentTest.tab;
import static com.ellato.campuspass.ui.fragment.tab.ServiceNumberFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.WaitForServer;
import com.ellato.campuspass.activity.LoginActivity;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.activity.personal.FeedbackActivity;
import com.ellato.campuspass.activity.personal.MyActivity;
import com.ellato.campuspass.activity.personal.MyCommentActivity;
import com.ellato.campuspass.activity.personal.SettingActivity;
import com.ellato.campuspass.activity.personal.SystemNoticeActivity;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The me tab: who is logged in, the wallet figures from the server, the menu rows, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private MainActivity main;
	private View tab;

	@Before
	public void loggedInParent() {
		// Logging in before the screen is built gives the tab the user data it needs when it first
		// loads.
		server.logIn("13800000001");
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		tab = tab(main, MyFragment.class).getView();
	}

	@Test
	public void showsWalletAndOpensEachRow() {
		// The wallet is filled asynchronously, so empty text means the figures have not arrived
		// yet.
		WaitForServer.until(() -> text(tab, R.id.wallet).length() > 0);
		assertEquals("李小明的家长", text(tab, R.id.name));
		assertEquals("阳光实验小学", text(tab, R.id.orgname));
		assertEquals("20", text(tab, R.id.wallet));
		assertEquals("120", text(tab, R.id.points));
		assertEquals("60", text(tab, R.id.leave_time));
		// one identity: nothing to change to
		assertEquals(View.GONE, tab.findViewById(R.id.btn_change_identity).getVisibility());

		// Cast to AdapterView so the loop only relies on item clicks, not on the view being a
		// ListView.
		AdapterView<?> rows = (AdapterView<?>) tab.findViewById(R.id.listview);
		// Ordered by row position: index i is the class that row i must open.
		Class<?>[] opens = {MyActivity.class, MyCommentActivity.class, SystemNoticeActivity.class,
				FeedbackActivity.class, SettingActivity.class};
		Intent notice = null;
		for (int i = 0; i < opens.length; i++) {
			// getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
			// only the one its click started.
			rows.performItemClick(rows.getChildAt(i), i, i);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(opens[i].getName(), started.getComponent().getClassName());
			// Keeps the intent from row 2, the notices row, for after the loop; every other pass
			// keeps the previous value.
			notice = i == 2 ? started : notice;
		}

		SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class, notice).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.swipe_list);
		// One system notice comes back from the server, so the wait ends at one row.
		WaitForServer.until(() -> list.getChildCount() == 1);
		assertEquals("欢迎使用掌校通", text(list.getChildAt(0), R.id.title));
	}

	@Test
	public void logOut() {
		// The logout button is on the tab view, which was set up in @Before.
		tab.findViewById(R.id.btn_logout).performClick();

		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries logout set to "1".
		assertEquals("1", login.getStringExtra("logout"));
		assertTrue(main.isFinishing());
		// The saved uid is blanked to an empty string rather than removed.
		assertEquals("", SPUtils.getInstance().getString("login_uid"));
		// The server drops the loginkey asynchronously, so the test polls until that field is
		// gone.
		WaitForServer.until(() -> !server.find("users", "uid", "u1").containsKey("loginkey"));
	}
}

/*
 * A Robolectric test of the services tab. It logs in, seeds unread counters for two services, and
 * starts MainActivity. It then polls WaitForServer until the grid and list have rows from the
 * server reply. It checks the header, names and badges, then taps two services. tab() and find()
 * wait for and return the fragment of a given class once its view exists.
 */
package com.ellato.campuspass.ui.fragment.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.WaitForServer;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.activity.service.announce.SchoolAnnouncementActivity;
import com.ellato.campuspass.activity.service.contacts.ContactsBookActivity;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The services tab: the header from the saved identity, the server's services (top grid and list) with their unread badges, and a tap opens the service. */
@RunWith(RobolectricTestRunner.class)
public class ServiceNumberFragmentTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void showsServicesWithBadgesAndOpensOne() {
		SPUtils sp = SPUtils.getInstance();
		server.logIn("13800000001");
		// These counters become the badges: 2 on 学校公告 in the grid, 3 on 作业 in the list.
		sp.put("ms_school_announcement", 2);
		sp.put("ms_homework", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		View tab = tab(main, ServiceNumberFragment.class).getView();
		AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.gridview);
		AdapterView<?> list = (AdapterView<?>) tab.findViewById(R.id.listview);
		// Waits until 4 grid cells and 8 list rows are laid out, that is, until the server's list
		// of services has been shown.
		WaitForServer.until(() -> grid.getChildCount() == 4 && list.getChildCount() == 8);

		assertEquals("王芳", text(tab, R.id.name));
		assertEquals("阳光实验小学", text(tab, R.id.school_name));
		assertEquals("学校公告", text(grid.getChildAt(1), R.id.name));
		assertEquals("2", text(grid.getChildAt(1), R.id.cnt));
		// A zero counter hides the badge instead of showing 0.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.cnt).getVisibility());
		assertEquals("作业", text(list.getChildAt(0), R.id.name));
		assertEquals("每天的家庭作业", text(list.getChildAt(0), R.id.desc));
		assertEquals("3", text(list.getChildAt(0), R.id.cnt));
		// 成绩查询 has no unread count of its own
		assertEquals("成绩查询", text(list.getChildAt(7), R.id.name));
		assertEquals(View.GONE, list.getChildAt(7).findViewById(R.id.cnt).getVisibility());

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(SchoolAnnouncementActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Opening a service resets its counter to 0.
		assertEquals(0, sp.getInt("ms_school_announcement"));

		// 通讯录 asks the server whether this user may manage contacts first
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// peek leaves the intent queued, so the following getNextStartedActivity still returns it.
		WaitForServer.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent contacts = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactsBookActivity.class.getName(), contacts.getComponent().getClassName());
		// The default passed is true, so false proves the extra was set from the server's answer.
		assertFalse(contacts.getBooleanExtra("isAuth", true));
	}

	public static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
		// Polls until the fragment exists and has a view, then looks it up once more to return it.
		WaitForServer.until(() -> find(main, type) != null);
		return find(main, type);
	}

	private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return type.cast(f);
			}
		}
		return null;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}

/*
 * Checks that the net-phone balance page shows the logged-in account's own figures. open() logs
 * in, builds the main screen, taps the Me tab's figure, uses Steps to start the page that click
 * asked for, and settles so the figures are in. The tab and text helpers come from
 * ServiceNumberFragmentTest. A second test overwrites the saved uid with u404 and expects a
 * failure toast and an empty name field.
 */
package com.ellato.campuspass.activity.base;

import static com.ellato.campuspass.ui.fragment.tab.ServiceNumberFragmentTest.tab;
import static com.ellato.campuspass.ui.fragment.tab.ServiceNumberFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.ui.fragment.tab.MyFragment;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Me tab → 网络电话: the logged-in user's net-phone balance from the net-phone host; the back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class NetPhoneInfoActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	/** The balance page as the Me tab's 网络电话 figure opens it, once its answer is in. */
	private NetPhoneInfoActivity open(String account) {
		// Logging in again replaces the saved account, so each open() call shows the figures of
		// the account it was given.
		server.logIn(account);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		tab(main, MyFragment.class).getView().findViewById(R.id.ll_leave_time).performClick();
		NetPhoneInfoActivity info = new Steps().start(main, NetPhoneInfoActivity.class);
		server.settle();
		return info;
	}

	@Test
	public void eachUserSeesTheirOwnBalance() {
		NetPhoneInfoActivity info = open("13800000001");
		View page = info.getWindow().getDecorView();
		assertEquals("网络电话", text(page, R.id.head_title));
		assertEquals(View.GONE, page.findViewById(R.id.btn_right).getVisibility());
		assertEquals("姓名：王芳", text(page, R.id.tv_name));
		assertEquals("手机：13800000001", text(page, R.id.tv_phone));
		assertEquals("剩余话费：20元", text(page, R.id.tv_leave_money));
		assertEquals("剩余时长：60分钟", text(page, R.id.tv_leave_time));
		// Only the prefix is checked, because the rest of the month line is not fixed by the test.
		assertTrue(text(page, R.id.tv_month_date).startsWith("月份：20"));

		page = open("13800000003").getWindow().getDecorView();
		assertEquals("姓名：张丽", text(page, R.id.tv_name));
		assertEquals("剩余时长：120分钟", text(page, R.id.tv_leave_time));

		// The first page stays open while the second one is started, and its left button is what
		// closes it.
		assertFalse(info.isFinishing());
		info.findViewById(R.id.btn_left).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void anUnknownUserGetsTheFailureToastAndNoFigures() {
		server.logIn("13800000002");
		// Set after the log-in, so the page asks for u404 instead of the uid the log-in saved.
		SPUtils.getInstance().put("login_uid", "u404");
		NetPhoneInfoActivity info = Robolectric.buildActivity(NetPhoneInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NetPhoneInfoActivity.class)).setup().get();
		server.settle();
		assertEquals("获取数据失败!", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(info.getWindow().getDecorView(), R.id.tv_name));
	}
}

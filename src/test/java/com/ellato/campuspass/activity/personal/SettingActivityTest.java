/*
 * Exercises the settings screen for the first account. open() logs in and builds the screen, row()
 * finds a laid-out row by its title, and tap() clicks that row through the list's item-click path
 * at the row's own position. One test toggles the push switch across two fresh screens and checks
 * both JPush and the per-user preference each time. The other test taps help, about and
 * check-for-update, then follows the update screen through downloading the package and starting
 * its install.
 */
package com.ellato.campuspass.activity.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.WebViewActivity;
import com.ellato.campuspass.activity.base.AboutActivity;
import com.ellato.campuspass.activity.base.UpdateActivity;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import cn.jpush.android.api.JPushInterface;

/** Me tab → 设置: the push switch keeps the choice; the rows open help, about and, for a newer version, the update. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	private SettingActivity open() {
		server.logIn("13800000001");
		// the Me tab starts it with a plain intent
		return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
	}

	/** The row of the list that reads the title. */
	private static View row(SettingActivity settings, String title) {
		ListView list = (ListView) settings.findViewById(R.id.listview);
		// Only the children currently laid out are searched; if no title matches, the test fails
		// and names the missing row.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static void tap(SettingActivity settings, String title) {
		ListView list = (ListView) settings.findViewById(R.id.listview);
		View row = row(settings, title);
		// The position is looked up from the found view, so tapping by title keeps working if the
		// row order changes.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
	}

	@Test
	public void pushSwitchOffAndOnIsKept() {
		SettingActivity settings = open();
		CompoundButton push = (CompoundButton) row(settings, "推送通知").findViewById(R.id.checkbox);
		// Push starts switched on for this user, and rows other than the push row keep their
		// checkbox hidden.
		assertTrue(push.isChecked());
		assertEquals(View.GONE, row(settings, "关于我们").findViewById(R.id.checkbox).getVisibility());

		push.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		// The choice is saved per user, under JpushReceivercheck followed by the uid. The default
		// given to get is the opposite of the expected value, so a missing key would fail the
		// check.
		assertEquals(false, SPUtils.getInstance().get("JpushReceivercheck" + "u1", true));

		// A freshly built screen reads the saved choice, so its switch now starts off.
		settings = open();
		push = (CompoundButton) row(settings, "推送通知").findViewById(R.id.checkbox);
		assertFalse(push.isChecked());
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(app));
		assertEquals(true, SPUtils.getInstance().get("JpushReceivercheck" + "u1", false));
	}

	@Test
	public void rowsOpenHelpAboutAndTheNewVersion() throws Exception {
		SettingActivity settings = open();
		tap(settings, "功能介绍");
		Intent help = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("http://www.campus.example/help.htm", help.getStringExtra("url"));
		tap(settings, "关于我们");
		assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the latest release is this build's version code 1: nothing to update
		server.find("versions", "verName", "1.1").put("verCode", 1);
		tap(settings, "检查新版本");
		server.settle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Raising the latest verCode to 2, above this build's 1, makes the same tap open the
		// update screen instead of showing the toast.
		server.find("versions", "verName", "1.1").put("verCode", 2);
		tap(settings, "检查新版本");
		server.settle();
		Intent toUpdate = shadowOf(app).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), toUpdate.getComponent().getClassName());

		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, toUpdate).setup().get();
		assertEquals("版本更新", ((TextView) update.findViewById(R.id.head_title)).getText().toString());
		assertEquals("当前版本：1.0", ((TextView) update.findViewById(R.id.aboutVersion)).getText().toString());
		assertEquals("Ver.1.1", ((TextView) update.findViewById(R.id.tvlv)).getText().toString());
		// The update page loads the release notes from the server's showVer address, passing the
		// version name as ver.
		assertEquals("http://203.0.113.10:88/70/public/showVer.do?ver=1.1",
				shadowOf((WebView) update.findViewById(R.id.webView1)).getLastLoadedUrl());

		update.findViewById(R.id.btnUpdate).performClick();
		// Tapping update shows a progress dialog at once, and the dialog closes only after the
		// download has settled.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		server.settle();
		assertFalse(progress.isShowing());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package is written as zxt.apk under FileUtils.FIlE_PATH and handed to an ACTION_VIEW
		// intent with the package-archive type. Its bytes must match the file the server rule
		// provides.
		assertEquals(FileUtils.FIlE_PATH + "zxt.apk", install.getData().getPath());
		assertArrayEquals(server.file("zxt.apk"), Files.readAllBytes(Paths.get(install.getData().getPath())));
	}
}

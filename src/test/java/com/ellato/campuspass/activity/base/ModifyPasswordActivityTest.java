/*
 * Follows a password change from the settings list to a fresh log-in. The test opens settings,
 * taps the fourth row to reach the change screen, requests a code and fills the old, new and
 * confirm fields. It then accepts the success dialog, and logIn() drives the log-in screen twice
 * to show the old password refused and the new one accepted. Each screen is reached by reading the
 * activity the Application recorded as started.
 */
package com.ellato.campuspass.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.LoginActivity;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.activity.personal.SettingActivity;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 设置 → 修改密码 with the server's code: afterwards the old password fails and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a new log-in screen on each call, types the first account and the given password,
	 * then settles so the toast or the started activity can be checked right after.
	 */
	private void logIn(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		server.settle();
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneFails() {
		// as the log-in left it
		server.logIn("13800000001");
		SPUtils sp = SPUtils.getInstance();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.listview);
		// Row 3 is checked by its title before tapping, so a reordered settings list fails here
		// instead of opening the wrong screen.
		assertEquals("修改密码", ((TextView) rows.getChildAt(3).findViewById(R.id.title)).getText().toString());
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		Intent toModify = shadowOf(app).getNextStartedActivity();
		assertEquals(ModifyPasswordActivity.class.getName(), toModify.getComponent().getClassName());

		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, toModify).setup().get();
		modify.findViewById(R.id.btn_valid_code).performClick();
		server.settle();
		// The code is read back from the server record for the logged-in phone, so the test never
		// needs to know its value.
		assertEquals("2", server.find("codes", "mobile", "13800000001").getString("type"));
		((EditText) modify.findViewById(R.id.valid_code)).setText(server.find("codes", "mobile", "13800000001").getString("code"));
		((EditText) modify.findViewById(R.id.opwd)).setText("123456");
		((EditText) modify.findViewById(R.id.npwd)).setText("654321");
		((EditText) modify.findViewById(R.id.npwd_confirm)).setText("654321");
		modify.findViewById(R.id.btn_submit).performClick();
		server.settle();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码修改成功", String.valueOf(shadowOf(done).getMessage()));
		// The new password is already stored locally under login_password when the success dialog
		// shows, before it is dismissed.
		assertEquals("654321", sp.getString("login_password"));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.settle();
		assertTrue(modify.isFinishing());

		logIn("123456");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused log-in starts nothing, so the next started activity is null. Reading it also
		// empties the queue, so the following check sees only the second log-in.
		assertNull(shadowOf(app).getNextStartedActivity());
		logIn("654321");
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Walks log-in → register → main → log-in again against the server replacement. The register
 * screen asks the server for a code, and the test reads that code out of the codes table. A wrong
 * code is refused and creates no user. The right code creates the user, saves the uid and a
 * first-login flag, and starts the main screen. The new account then logs in and stores the
 * server's key.
 */
package com.ellato.campuspass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log-in screen → 注册: a wrong code is refused; the server's code registers the phone, which then logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

	/**
	 * Absent from users until registration, as the first lookup asserts.
	 */
	private static final String PHONE = "13900000088";

	@Rule
	public final ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void registerWithTheServersCodeThenLogInAsTheNewPhone() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_btn).performClick();
		// The register button starts RegistrationActivity, and its intent is reused to build that
		// screen.
		Intent toRegister = shadowOf(app).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), toRegister.getComponent().getClassName());
		RegistrationActivity register = Robolectric.buildActivity(RegistrationActivity.class, toRegister).setup().get();

		((EditText) register.findViewById(R.id.register_user)).setText(PHONE);
		((EditText) register.findViewById(R.id.register_password)).setText("pass&123");
		((EditText) register.findViewById(R.id.register_password_confirm)).setText("pass&123");
		Button getCode = (Button) register.findViewById(R.id.verification_code_btn);
		getCode.performClick();
		server.settle();
		// While the resend countdown runs, the button shows the seconds left and stays
		// unclickable.
		assertTrue(getCode.getText().toString().endsWith("秒"));
		assertFalse(getCode.isClickable());
		String sent = server.find("codes", "mobile", PHONE).getString("code");

		EditText code = (EditText) register.findViewById(R.id.verification_code);
		// Picks a six-digit code sure to differ from the one sent.
		code.setText(sent.equals("000000") ? "111111" : "000000");
		register.findViewById(R.id.register_btn).performClick();
		server.settle();
		assertEquals("验证码错误", String.valueOf(code.getError()));
		// The refused code leaves no user row behind.
		assertNull(server.find("users", "phone", PHONE));

		code.setText(sent);
		register.findViewById(R.id.register_btn).performClick();
		server.settle();
		JSONObject user = server.find("users", "phone", PHONE);
		assertNotNull(user);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(register.isFinishing());
		assertEquals(user.getString("uid"), SPUtils.getInstance().getString("login_uid"));
		// The first-login flag is stored as true after registration.
		assertEquals(true, SPUtils.getInstance().get("login_first", false));

		// A fresh log-in screen, filled in by hand, proves the stored password works.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) again.findViewById(R.id.login_user)).setText(PHONE);
		((EditText) again.findViewById(R.id.login_password)).setText("pass&123");
		again.findViewById(R.id.login_btn).performClick();
		server.settle();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The key the server issued at this log-in is the one saved on the device.
		assertEquals(server.find("users", "phone", PHONE).getString("loginkey"), SPUtils.getInstance().getString("login_key"));
		assertFalse(server.uris().toString().contains("password=")); // the password goes in the body
	}
}

/*
 * Walks the forgotten-password screen for the second account: request a code, submit a wrong one,
 * then submit the real one. The server record's password is set to a known value first, so the
 * test can tell whether a submit changed it. settle() sits between each click and the checks on
 * its outcome.
 */
package com.ellato.campuspass.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ellato.campuspass.R;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log-in screen → 忘记密码: a wrong code is refused; the code the server sent resets the password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void codeFromTheServerResetsThePassword() {
		server.find("users", "uid", "u2").put("password", "forgotten");
		// the log-in screen starts it with a plain intent
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class)).setup().get();
		EditText code = (EditText) forget.findViewById(R.id.valid_code);

		((EditText) forget.findViewById(R.id.phonenumber)).setText("13800000002");
		forget.findViewById(R.id.btn_valid_code).performClick();
		server.settle();
		String sent = server.find("codes", "mobile", "13800000002").getString("code");
		// The code record is stored under the typed phone with type 3, whereas the change-password
		// flow expects 2 for its own request.
		assertEquals("3", server.find("codes", "mobile", "13800000002").getString("type"));

		// The wrong code is picked so it always differs from the one sent: if the sent code is
		// 000000 the test types 111111, otherwise it types 000000.
		code.setText(sent.equals("000000") ? "111111" : "000000");
		forget.findViewById(R.id.btn_submit).performClick();
		server.settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("forgotten", server.find("users", "uid", "u2").getString("password"));
		assertFalse(forget.isFinishing());

		code.setText(sent);
		forget.findViewById(R.id.btn_submit).performClick();
		server.settle();
		assertEquals("123456", server.find("users", "uid", "u2").getString("password"));
		assertEquals("密码已初始化为123456，请登录后修改", ShadowToast.getTextOfLatestToast());
		// The right code resets the password to 123456 and closes the screen. The wrong one left
		// both the record and the screen as they were.
		assertTrue(forget.isFinishing());
	}
}

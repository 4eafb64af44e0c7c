/*
 * Asks the server to open the teacher column, first as the first account and then as the third.
 * The first account is refused: it gets a toast, the button text stays the same and the saved user
 * type stays UT_USER. For the third account, the button reads 已开通 and the user type becomes
 * UT_TCHR, both in the saved settings and on the server's user record.
 */
package com.ellato.campuspass.activity.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import com.ellato.campuspass.R;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Me tab → 申请开通教师专栏: the server opens it for a teacher only; a refusal leaves the button as it was. */
@RunWith(RobolectricTestRunner.class)
public class OpenTeacherColumnActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private OpenTeacherColumnActivity open(String account) {
		// Each call logs in the given account before building the screen, so the two screens in
		// the test belong to different users.
		server.logIn(account);
		return Robolectric.buildActivity(OpenTeacherColumnActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OpenTeacherColumnActivity.class)).setup().get();
	}

	@Test
	public void opensForATeacherOnly() {
		OpenTeacherColumnActivity parent = open("13800000001");
		Button btn = (Button) parent.findViewById(R.id.btn_open);
		btn.performClick();
		server.settle();
		assertEquals("只有教师可以开通教师专栏", ShadowToast.getTextOfLatestToast());
		assertEquals("申请开通教师专栏", btn.getText().toString());
		assertEquals("UT_USER", SPUtils.getInstance().getString("logi_user_type"));

		OpenTeacherColumnActivity teacher = open("13800000003");
		btn = (Button) teacher.findViewById(R.id.btn_open);
		btn.performClick();
		server.settle();
		assertEquals("已开通", btn.getText().toString());
		assertEquals("UT_TCHR", SPUtils.getInstance().getString("logi_user_type"));
		assertEquals("UT_TCHR", server.find("users", "uid", "u3").getString("usertype"));
	}
}

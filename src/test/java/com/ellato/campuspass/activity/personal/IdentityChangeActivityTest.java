/*
 * Follows a switch between one user's two identities, from the saved log-in to the Me tab.
 * ApiClient.saveLoginConfig stores a log-in answer holding a teacher identity and a parent
 * identity, and the first one becomes selected. The main screen shows that identity on the Me tab,
 * whose change button opens the identity list for a result. Picking the second row finishes the
 * list with result 1 and rewrites both the preference keys and the identity file in the user's
 * folder. Once that result is handed back, the same Me tab views show the new identity.
 */
package com.ellato.campuspass.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.common.ApiClient;
import com.ellato.campuspass.model.IdentityItem;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.ui.fragment.tab.MyFragment;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

/** Me tab → 切换身份: the other identity becomes the saved one (settings and identity file) and the Me tab shows it. */
@RunWith(RobolectricTestRunner.class)
public class IdentityChangeActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	/**
	 * Searches the fragments held by the main screen's fragment manager and returns the root view
	 * of the first MyFragment; if there is none, it fails the test.
	 */
	private static View meTab(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no Me tab");
	}

	@Test
	public void switchedIdentityIsSavedAndShownOnTheMeTab() {
		Application app = RuntimeEnvironment.getApplication();
		// logged in as a teacher who is also a parent at another school: the log-in keeps both, the first chosen
		ApiClient.saveLoginConfig(app, JSON.parseObject("{uid:'u3', name:'13800000003', nickName:'张丽', loginkey:'k',"
				+ " identity:[{id:'i3', org_fk:'s1', orgName:'阳光实验小学', clazz_fk:'c1', domain:'3', desc:'一年级(1)班班主任', itype:'IT_TEA', name:'张丽'},"
				+ " {id:'i9', org_fk:'s2', orgName:'江南第二中学', domain:'4', desc:'王小华的家长', itype:'IT_PAR', name:'张丽'}]}"),
				"13800000003", "123456", true);
		// The first identity in the log-in answer is the selected one, and this holds before any
		// screen has run.
		assertEquals("i3", SPUtils.getInstance().getString("login_identity_key"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		server.settle();
		// tab_4 switches to the Me tab before meTab() looks up its view.
		main.findViewById(R.id.tab_4).performClick();
		View me = meTab(main);
		TextView name = (TextView) me.findViewById(R.id.name);
		TextView org = (TextView) me.findViewById(R.id.orgname);
		// Before the switch, the name line joins the identity's name and desc with a space; after
		// the switch, the same view shows only the desc.
		assertEquals("张丽 一年级(1)班班主任", name.getText().toString());
		assertEquals("阳光实验小学", org.getText().toString());
		me.findViewById(R.id.btn_change_identity).performClick();
		ShadowActivity.IntentForResult toChange = shadowOf(main).getNextStartedActivityForResult();
		IdentityChangeActivity change = Robolectric.buildActivity(IdentityChangeActivity.class, toChange.intent).setup().get();
		assertEquals("切换身份", ((TextView) change.findViewById(R.id.head_title)).getText().toString());
		ListView list = (ListView) change.findViewById(R.id.listview);
		// Both identities are listed in the order the log-in stored them, so row 1 is the parent
		// identity at the second school.
		assertEquals(2, list.getChildCount());
		assertEquals("江南第二中学", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
		assertEquals("王小华的家长", ((TextView) list.getChildAt(1).findViewById(R.id.desc)).getText().toString());

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(change.isFinishing());
		assertEquals(1, shadowOf(change).getResultCode());
		SPUtils sp = SPUtils.getInstance();
		assertEquals("i9", sp.getString("login_identity_key"));
		assertEquals("s2", sp.getString("login_orgfk"));
		assertEquals("江南第二中学", sp.getString("login_orgName"));
		assertEquals("IT_PAR", sp.getString("login_identity_type"));
		assertEquals("王小华的家长", sp.getString("login_identity_desc"));
		List<IdentityItem> saved = FileUtils.readIdentity();
		// The identity file is stored inside the app's files directory, in a folder named after
		// the uid.
		assertTrue(new File(change.getFilesDir(), "u3/file_login_identity").isFile()); // the app's own storage
		assertEquals(2, saved.size());
		// After the switch, exactly one entry is selected: the first one loses its mark and the
		// second one gains it.
		assertFalse(saved.get(0).isSelected());
		assertTrue(saved.get(1).isSelected());

		// No data comes back with the result, so the Me tab can only refresh from what the switch
		// saved.
		shadowOf(main).receiveResult(toChange.intent, shadowOf(change).getResultCode(), null);
		assertEquals("王小华的家长", name.getText().toString());
		assertEquals("江南第二中学", org.getText().toString());
	}
}

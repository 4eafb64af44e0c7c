package com.ellato.campuspass.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellato.campuspass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Me tab → the net-phone balance: the page opens under its title bar, whose back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class NetPhoneInfoActivityTest {

	@Test
	public void opensUnderItsTitleAndBackFinishes() {
		// the Me tab starts it for a result, with no extras
		NetPhoneInfoActivity info = Robolectric.buildActivity(NetPhoneInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NetPhoneInfoActivity.class)).setup().get();
		View topbar = info.findViewById(R.id.topbar);
		assertEquals("网络电话", ((TextView) topbar.findViewById(R.id.head_title)).getText().toString());
		assertEquals(View.GONE, topbar.findViewById(R.id.btn_right).getVisibility());

		assertFalse(info.isFinishing());
		topbar.findViewById(R.id.btn_left).performClick();
		assertTrue(info.isFinishing());
	}
}

/*
 * Builds the personal page without a server, checks its title, its single list header and the six
 * menu rows after it, then checks that the back button finishes it.
 */
package com.ellato.campuspass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The personal page: it opens (it crashed on create) with its picture header and menu rows; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfromationActivityTest {

	@Test
	public void showsItsMenuAndBackFinishes() {
		PersonInfromationActivity person = Robolectric.buildActivity(PersonInfromationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonInfromationActivity.class)).setup().get();
		assertEquals("我的", ((TextView) person.findViewById(R.id.head_title)).getText().toString());
		ListView list = (ListView) person.findViewById(R.id.listview);
		// The picture header is the only header view.
		assertEquals(1, list.getHeaderViewsCount());
		// Index 0 is the header row, so rows 1 to 6 are the menu; each expected row holds one
		// text.
		assertEquals(Arrays.asList(Arrays.asList("申请开通教师专栏"), Arrays.asList("我参与的活动"), Arrays.asList("我参与的评论"),
				Arrays.asList("钱包"), Arrays.asList("切换身份"), Arrays.asList("设置")), Screens.rows(list).subList(1, 7));

		// btn_left is the header's back button; a click finishes the activity.
		person.findViewById(R.id.btn_left).performClick();
		assertTrue(person.isFinishing());
	}
}

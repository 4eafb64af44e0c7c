/*
 * Builds the points screen with no extras and checks its title, the hidden right header button and
 * that both rows are visible. It then taps each row, expects no activity to start and the screen
 * to stay open, and finally checks that tapping the left header area closes it.
 */
package com.ellato.campuspass.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellato.campuspass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Me tab → 积分: the points page shows its two rows, which open nothing; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class PointsActivityTest {

	@Test
	public void showsItsRowsAndBackFinishes() {
		PointsActivity points = Robolectric.buildActivity(PointsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PointsActivity.class)).setup().get();
		assertEquals("积分", ((TextView) points.findViewById(R.id.head_title)).getText().toString());
		assertEquals(View.GONE, points.findViewById(R.id.btn_right).getVisibility());
		assertEquals(View.VISIBLE, points.findViewById(R.id.ly_points).getVisibility());
		assertEquals(View.VISIBLE, points.findViewById(R.id.ly_convertible).getVisibility());

		points.findViewById(R.id.ly_points).performClick();
		points.findViewById(R.id.ly_convertible).performClick();
		// Both row taps happen before this check, so a start from either row would show up here.
		assertNull(shadowOf(points).getNextStartedActivity());
		assertFalse(points.isFinishing());
		// The screen must still be open before this tap, so the finish checked next can only come
		// from the left header area.
		points.findViewById(R.id.btn_left_ly).performClick();
		assertTrue(points.isFinishing());
	}
}

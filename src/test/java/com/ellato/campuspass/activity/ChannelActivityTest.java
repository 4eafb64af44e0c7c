/*
 * Drives the channel screen against the server replacement. After log-in the screen loads the
 * school's followed and unfollowed channels into two grids, and a tap moves a channel from one
 * grid to the other. Each move is checked both in the grids and in the server's channelFollows
 * table. Waiting runs the main looper with time advancing while background requests complete.
 */
package com.ellato.campuspass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A school's site → 频道: a tapped channel moves to the other grid and the server keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void channelsMoveBetweenGridsAndAreSaved() {
		// The follow rows this log-in writes are looked up below under userFK u1.
		server.logIn("13800000001");
		// as NewsWebViewActivity's 频道 button starts it
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
		start.putExtra("schoolname", "阳光实验小学");
		start.putExtra("orgId", "s1");
		ChannelActivity screen = Robolectric.buildActivity(ChannelActivity.class, start).setup().get();
		assertEquals("阳光实验小学", ((TextView) screen.findViewById(R.id.head_title)).getText().toString());
		GridView mine = (GridView) screen.findViewById(R.id.my_channel_gridview);
		GridView other = (GridView) screen.findViewById(R.id.other_channel_gridview);
		// Starting state: one followed channel and two others.
		waitFor(() -> mine.getChildCount() == 1 && other.getChildCount() == 2);
		assertEquals("学校新闻", cell(mine, 0));
		assertEquals("教学科研", cell(other, 0));

		other.performItemClick(other.getChildAt(0), 0, 0);
		// The server row is awaited before the grids, since the grids change only after the
		// hand-over delay and animation.
		waitFor(() -> follows("sec2") != null);
		waitFor(() -> mine.getChildCount() == 2 && other.getChildCount() == 1);
		assertEquals("教学科研", cell(mine, 1));
		assertEquals("家校共育", cell(other, 0));

		// Unfollowing 学校新闻 deletes its sec1 row; the sec2 follow from the first tap must survive,
		// and that is checked last.
		mine.performItemClick(mine.getChildAt(0), 0, 0);
		waitFor(() -> follows("sec1") == null);
		waitFor(() -> mine.getChildCount() == 1 && other.getChildCount() == 2);
		assertEquals("教学科研", cell(mine, 0));
		assertEquals("学校新闻", cell(other, 1));
		assertNotNull(follows("sec2"));
	}

	/**
	 * Linear scan of the whole table; null means no follow row for that user and channel.
	 */
	private JSONObject follows(String channel) {
		for (Object o : server.table("channelFollows")) {
			JSONObject f = (JSONObject) o;
			if ("u1".equals(f.getString("userFK")) && channel.equals(f.getString("channelFK"))) {
				return f;
			}
		}
		return null;
	}

	private static String cell(GridView grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText().toString();
	}

	/** Runs the main looper with the clock moving (the 50 ms hand-over and the grids' animation) and HTTP arriving. */
	private static void waitFor(BooleanSupplier done) {
		// Each round advances looper time 10 ms and sleeps 10 ms of real time for the HTTP
		// threads, so 500 rounds give about 5 s; the check after the loop turns a timeout into a
		// failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}

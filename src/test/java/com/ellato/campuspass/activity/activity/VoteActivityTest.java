/*
 * Drives the vote screen for vote 5 through one full round. open() builds the screen the way the
 * activities tab does and waits until the three option rows are laid out, and option() finds an
 * option's checkbox by its label. The test picks one option, submits, then reopens the screen.
 * Because the rule logs in before each test and keeps the stored records, the second open() reads
 * back what the first round saved.
 */
package com.ellato.campuspass.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.WaitForServer;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Activities tab → a vote: choose an option, submit, and on opening it again the choice is kept and locked. */
@RunWith(RobolectricTestRunner.class)
public class VoteActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Before
	public void loggedIn() {
		server.logIn("13800000001");
	}

	@Test
	public void voteIsSavedAndShownReadOnly() {
		VoteActivity vote = open();
		TextView submit = (TextView) vote.findViewById(R.id.btn_right_text);
		assertEquals("新校服款式投票", ((TextView) vote.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, submit.getVisibility());

		option(vote, "天蓝色").performClick();
		submit.performClick();
		// Submitting finishes the activity, so waiting on isFinishing marks the point after which
		// the stored vote below can be looked up.
		WaitForServer.until(vote::isFinishing);

		// The vote is stored as a comment with actionFK CA_VOTE, and its postFK and creatorFK are
		// checked against 8 and the logged-in user u1.
		JSONObject cast = server.find("comments", "actionFK", "CA_VOTE");
		assertNotNull(cast);
		assertEquals("8", cast.getString("postFK"));
		assertEquals("u1", cast.getString("creatorFK"));

		VoteActivity again = open();
		// Once a vote exists, the submit button is hidden and the chosen option stays checked but
		// disabled, while the other option is left unchecked.
		assertEquals(View.GONE, again.findViewById(R.id.btn_right_text).getVisibility());
		CompoundButton kept = option(again, "天蓝色");
		assertTrue(kept.isChecked());
		assertFalse(kept.isEnabled());
		assertFalse(option(again, "藏青色").isChecked());
	}

	/** As the activities tab starts it for a POST_VOT row. */
	private VoteActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteActivity.class)
				.putExtra("id", "5").putExtra("name", "新校服款式投票");
		VoteActivity vote = Robolectric.buildActivity(VoteActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) vote.findViewById(R.id.expandablelist);
		// The rows are filled in asynchronously, so open() waits for exactly three children;
		// callers can then look options up at once.
		WaitForServer.until(() -> list.getChildCount() == 3);
		return vote;
	}

	/**
	 * Scans only the rows currently laid out and skips any row without a checkbox. If no label
	 * matches, it fails the test and names the missing option.
	 */
	private static CompoundButton option(VoteActivity vote, String text) {
		ViewGroup list = (ViewGroup) vote.findViewById(R.id.expandablelist);
		for (int i = 0; i < list.getChildCount(); i++) {
			View b = list.getChildAt(i).findViewById(R.id.checkbox);
			if (b != null && text.equals(((CompoundButton) b).getText().toString())) {
				return (CompoundButton) b;
			}
		}
		throw new AssertionError("no option " + text);
	}
}

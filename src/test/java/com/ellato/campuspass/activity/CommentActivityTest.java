/*
 * Posts a comment on post 2 (type 3) as a logged-in user, then opens the history screen for the
 * same post and reads the comment back. The write screen checks the field, sends the text and
 * finishes with a result. The list screen loads its rows in the background, so both waits go
 * through WaitForServer.
 */
package com.ellato.campuspass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.WaitForServer;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A post's 写评论 and 历史评论 (as the curriculum page starts them): an empty comment is refused, a written one is listed. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void commentOnAPostAndListItsComments() {
		server.logIn("13800000003");
		Intent write = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("id", "2").putExtra("type", "3");
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();

		// With the field empty the click shows a toast and the screen stays open.
		comment.findViewById(R.id.btn_comment).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(comment.isFinishing());

		((EditText) comment.findViewById(R.id.tv_comment)).setText("读书月的书单很好");
		comment.findViewById(R.id.btn_comment).performClick();
		WaitForServer.until(comment::isFinishing);
		// The screen finishes with result code 1 once the comment is sent, and the server stores
		// the row under postFK 2.
		assertEquals(1, shadowOf(comment).getResultCode());
		assertEquals("读书月的书单很好", server.find("comments", "postFK", "2").getString("content"));

		Intent history = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
				.putExtra("id", "2").putExtra("type", "3");
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, history).setup().get();
		assertEquals("历史评论", ((TextView) list.findViewById(R.id.head_title)).getText().toString());
		ListView rows = (ListView) list.findViewById(R.id.swipe_list);
		WaitForServer.until(() -> rows.getChildCount() == 1);
		// 张丽 is the display name the server holds for the user logged in at the top.
		assertEquals("张丽", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("读书月的书单很好", ((TextView) rows.getChildAt(0).findViewById(R.id.content)).getText().toString());
		// Only the suffix is checked because the time text before 评论 depends on when the test ran.
		assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.time)).getText().toString().endsWith("评论"));
	}
}

/*
 * Follows one feedback from an empty list to a listed entry. The list screen's right header button
 * opens the form for a result. The form, built from that same intent, sends the text and finishes
 * with result code 1. The test then checks the stored post, hands the form's result back to the
 * list screen and waits until the list shows the new entry.
 */
package com.ellato.campuspass.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.WaitForServer;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Me tab → 意见反馈: write a feedback on the form it opens, and the list shows it on return. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void sentFeedbackIsListed() {
		server.logIn("13800000001");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
		server.settle();
		ListView list = (ListView) feedback.findViewById(R.id.swipe_list);
		// The first account starts with no feedback, so the adapter is empty and the single row
		// later on can only be the new post.
		assertEquals(0, list.getAdapter().getCount());

		((TextView) feedback.findViewById(R.id.btn_right_text)).performClick();
		ShadowActivity.IntentForResult toForm = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(FeedbackNewActivity.class.getName(), toForm.intent.getComponent().getClassName());

		FeedbackNewActivity form = Robolectric.buildActivity(FeedbackNewActivity.class, toForm.intent).setup().get();
		((EditText) form.findViewById(R.id.content)).setText("希望增加作业提醒");
		form.findViewById(R.id.btn_right_text).performClick();
		WaitForServer.until(form::isFinishing);
		// Result code 1 is what the list screen receives below as the signal that a feedback was
		// sent.
		assertEquals(1, shadowOf(form).getResultCode());

		JSONObject saved = server.find("posts", "content", "希望增加作业提醒");
		assertNotNull(saved);
		assertEquals("POST_CSRV", saved.getString("typeFK"));
		assertEquals("u1", saved.getString("creator"));

		shadowOf(feedback).receiveResult(toForm.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		// The list is refilled after the result arrives, so the test waits for exactly one row
		// instead of reading the list at once.
		WaitForServer.until(() -> list.getChildCount() == 1);
		assertEquals("意见反馈", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("希望增加作业提醒", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
	}
}

/*
 * Follows a class teacher through the homework screens: the list opened from a plain intent, the
 * publish screen and class picker reached through Steps, and the detail screen opened from a row.
 * Each step is checked on screen and in the server's posts and comments tables. server.settle()
 * follows every step that talks to the server.
 */
package com.ellato.campuspass.activity.service.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.SelectClassActivity;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.activity.service.publishnormal.PublishNormalActivity;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Services → 家庭作业 (item 103) as a class teacher: her own homework (the manager list), 发布 on the publish screen, listed, opened, commented. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkListActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private final Steps steps = new Steps();

	/**
	 * Returns the text of the view with this id inside v. The cast fails if that view is not a
	 * TextView.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void publishHomeworkSeeItOpenItAndComment() {
		server.logIn("13800000003");
		// another teacher's homework for the same class: a teacher's list holds her own only
		JSONObject other = new JSONObject();
		other.put("id", "w1");
		other.put("typeFK", "POST_WRK");
		other.put("schoolFK", "s1");
		other.put("creator", "u5");
		other.put("creatorName", "刘洋");
		other.put("notifyIds", "c1");
		other.put("content", "口算练习第三页");
		other.put("createTime", "2025-03-20 16:00:00");
		server.table("posts").add(other);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkListActivity.class);
		HomeworkListActivity homework = Robolectric.buildActivity(HomeworkListActivity.class, intent).setup().get();
		server.settle();
		ListView list = (ListView) homework.findViewById(R.id.swipe_list);
		// Counted through the adapter, so rows that are not laid out still count.
		assertEquals(0, list.getAdapter().getCount());

		// 发布 → the publish screen (homework: no title) → the class → 提交
		homework.findViewById(R.id.btn_right_text).performClick();
		PublishNormalActivity publish = steps.start(homework, PublishNormalActivity.class);
		((EditText) publish.findViewById(R.id.content)).setText("背诵古诗《春晓》");
		publish.findViewById(R.id.selectClass).performClick();
		SelectClassActivity classes = steps.start(publish, SelectClassActivity.class);
		server.settle();
		ListView classList = (ListView) classes.findViewById(R.id.listview);
		// The first class row is ticked. The saved notifyIds, c1, shows which class that row is.
		classList.performItemClick(classList.getChildAt(0), 0, 0);
		classes.findViewById(R.id.btn_add).performClick();
		steps.finish(classes, publish);
		// The same right-text button id is 发布 on the list and 提交 on the publish screen.
		publish.findViewById(R.id.btn_right_text).performClick();
		server.settle();
		JSONObject saved = server.find("posts", "content", "背诵古诗《春晓》");
		assertEquals("POST_WRK", saved.getString("typeFK"));
		assertEquals("c1", saved.getString("notifyIds"));
		// Going back reloads the list, which then holds one row with the logged-in teacher's name
		// and the new content.
		steps.finish(publish, homework);
		server.settle();

		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("张丽", text(row, R.id.name));
		assertEquals("背诵古诗《春晓》", text(row, R.id.content));

		// the row opens the homework; a comment there shows under it
		list.performItemClick(row, 0, 0);
		HomeworkDeatilActivity detail = steps.start(homework, HomeworkDeatilActivity.class);
		// The title and content are read from the whole window rather than from the content view
		// alone.
		View page = detail.getWindow().getDecorView();
		assertEquals("作业详情", text(page, R.id.head_title));
		assertEquals("背诵古诗《春晓》", text(page, R.id.content));
		((EditText) detail.findViewById(R.id.tv_comment)).setText("已背熟");
		detail.findViewById(R.id.btn_comment).performClick();
		server.settle();
		ListView comments = (ListView) detail.findViewById(R.id.listview);
		assertEquals(1, comments.getAdapter().getCount());
		assertEquals("已背熟", text(comments.getChildAt(0), R.id.content));
		// Only the start of the name is checked, so the row may show more after it.
		assertTrue(text(comments.getChildAt(0), R.id.name).startsWith("张丽"));
		// The stored comment points back to the homework through postFK.
		assertEquals(saved.getString("id"), server.find("comments", "content", "已背熟").getString("postFK"));
	}
}

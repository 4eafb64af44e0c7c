/*
 * Publishes a teacher column post as a teacher and reads it back. The list screen starts the
 * publish form for a result. Steps hands the finished form back, and the list reloads. A tapped
 * row then opens the shared notice reader with a plain start, which is why the test builds the
 * reader from the next started intent.
 */
package com.ellato.campuspass.activity.service.column;

import static com.ellato.campuspass.activity.service.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.activity.service.notice.ClassNoticeActivity;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Services → 老师专栏 (item 108) as the teacher 张丽: publish a post and read it. */
@RunWith(RobolectricTestRunner.class)
public class TeacherColumnListActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private final Steps steps = new Steps();

	@Test
	public void publishAndRead() {
		server.logIn("13800000003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherColumnListActivity.class);
		TeacherColumnListActivity column = Robolectric.buildActivity(TeacherColumnListActivity.class, intent).setup().get();
		server.settle();
		assertEquals("教师专栏", ((TextView) column.findViewById(R.id.head_title)).getText().toString());
		ListView list = (ListView) column.findViewById(R.id.swipe_list);
		// The column starts empty for this user, so the new post ends up as the first row.
		assertEquals(0, list.getAdapter().getCount());

		column.findViewById(R.id.btn_right_text).performClick();
		TeacherColumnPublishActivity publish = steps.start(column, TeacherColumnPublishActivity.class);
		((EditText) publish.findViewById(R.id.et_title)).setText("如何陪孩子读绘本");
		((EditText) publish.findViewById(R.id.et_content)).setText("每天睡前十五分钟，一起读一本绘本。");
		publish.findViewById(R.id.btn_right_text).performClick();
		server.settle();
		JSONObject saved = server.find("posts", "title", "如何陪孩子读绘本");
		// The saved post is stored with the teacher column type.
		assertEquals("POST_TCOL", saved.getString("typeFK"));
		steps.finish(publish, column);
		server.settle();
		// The first text of the first row is the post's title.
		assertEquals("如何陪孩子读绘本", rows(list).get(0).get(0));

		list.performItemClick(list.getChildAt(0), 0, 0);
		ClassNoticeActivity post = Robolectric.buildActivity(ClassNoticeActivity.class, shadowOf(column).getNextStartedActivity()).setup().get();
		server.settle();
		assertEquals("教师专栏", ((TextView) post.findViewById(R.id.head_title)).getText().toString());
		assertEquals("如何陪孩子读绘本", ((TextView) post.findViewById(R.id.noticetile_tv)).getText().toString());
		assertEquals("每天睡前十五分钟，一起读一本绘本。", ((TextView) post.findViewById(R.id.noticecontent_tv)).getText().toString());
	}
}

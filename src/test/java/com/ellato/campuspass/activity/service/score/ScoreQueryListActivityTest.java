/*
 * Walks the chain of score screens with Robolectric. Each open call builds one activity from the
 * intent that the previous screen started, read from shadowOf(...).getNextStartedActivity(), and
 * then settles the fake server so the list is filled before its rows are read. rows turns a
 * ListView into lists of cell texts, and column keeps only the first cell of each row.
 */
package com.ellato.campuspass.activity.service.score;

import static com.ellato.campuspass.activity.service.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Services → 成绩查询 (item 22): exams → 历史 → all exams → an exam's pupils → a pupil's scores. */
@RunWith(RobolectricTestRunner.class)
public class ScoreQueryListActivityTest {

	/**
	 * JUnit builds a new test instance per method, so the rule here is created once per test.
	 */
	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void scoreScreensOpenInTheirChain() {
		server.logIn("13800000003");
		ScoreQueryListActivity exams = open(ScoreQueryListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScoreQueryListActivity.class));
		assertEquals("成绩查询", ((TextView) exams.findViewById(R.id.head_title)).getText().toString());
		// Each exam row has a single cell, its name.
		assertEquals(Arrays.asList(Collections.singletonList("2014年上学期期末考试"), Collections.singletonList("2014年上学期期中考试")),
				rows((ListView) exams.findViewById(R.id.swipe_list)));

		exams.findViewById(R.id.btn_right_text).performClick();
		// The started intent is taken from the shadow, not launched, and handed to open to build
		// the history screen.
		ScoreQueryHistoryListActivity history = open(ScoreQueryHistoryListActivity.class, shadowOf(exams).getNextStartedActivity());
		ListView all = (ListView) history.findViewById(R.id.swipe_list);
		// History lists six exams; row 3 is the one opened below.
		assertEquals(6, rows(all).size());
		assertEquals("2013年上学期期中考试", rows(all).get(3).get(0));

		// The list's item listener works by position, so a null view is enough to trigger it.
		all.performItemClick(null, 3, 3);
		// the exam is marked read: its row turns grey
		TextView read = (TextView) all.getAdapter().getView(3, null, all).findViewById(R.id.name);
		assertEquals(0xFF666666, read.getCurrentTextColor());
		Intent toClass = shadowOf(history).getNextStartedActivity();
		// The id extra "4" is the one sent for the exam at position 3.
		assertEquals("4", toClass.getStringExtra("id"));
		ScoreQueryClassActivity pupils = open(ScoreQueryClassActivity.class, toClass);
		ListView names = (ListView) pupils.findViewById(R.id.swipe_list);
		assertEquals(Arrays.asList("张三", "王五", "赵六", "孙七", "钱八"), column(names));

		// Position 1 is the second pupil, 王五.
		names.performItemClick(null, 1, 1);
		ScoreQueryActivity scores = open(ScoreQueryActivity.class, shadowOf(pupils).getNextStartedActivity());
		ListView table = (ListView) scores.findViewById(R.id.listview);
		// Seven rows, counting the header row at index 0, so index 2 is the second subject.
		assertEquals(7, rows(table).size());
		assertEquals(Arrays.asList("科目", "原始分", "平均分"), rows(table).get(0));
		assertEquals(Arrays.asList("数学", "98", "80"), rows(table).get(2));
	}

	/**
	 * setup runs the activity up to resume, so its request is sent; settle then lets the reply
	 * fill the views.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		server.settle();
		return screen;
	}

	/**
	 * Works on an empty list too, returning an empty result.
	 */
	private static List<String> column(ListView list) {
		List<String> out = new ArrayList<>();
		for (List<String> row : rows(list)) {
			out.add(row.get(0));
		}
		return out;
	}
}

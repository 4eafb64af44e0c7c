/*
 * Checks the menu screen opened two ways: with a publish_type extra, which shows the current week,
 * and with only an id extra, which opens that week. The history screen is started for a result.
 * Its pick is handed back by receiveResult, and the menu screen then reloads the chosen week. A
 * parent account is logged in before each test.
 */
package com.ellato.campuspass.activity.service.meal;

import static com.ellato.campuspass.activity.service.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** Services → 食谱 (item 105): the week's menu by day, meal and dish; 历史 → an earlier week → its menu. */
@RunWith(RobolectricTestRunner.class)
public class MealActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Before
	public void loggedIn() {
		server.logIn("13800000001");
	}

	@Test
	public void weekMenuThenAnEarlierWeekFromTheHistory() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MealActivity.class)
				.putExtra("publish_type", "publish_recipes");
		MealActivity meal = open(intent);
		ListView days = (ListView) meal.findViewById(R.id.listview);
		assertEquals("第12周", ((TextView) meal.findViewById(R.id.title)).getText().toString());
		// Each day row flattens to one list: the day name, then each meal name followed by its
		// dishes.
		List<List<String>> week = rows(days);
		// There are five rows, Monday at index 0 and Friday at index 4.
		assertEquals(5, week.size());
		assertEquals(Arrays.asList("星期一", "早餐", "豆浆", "油条", "煮鸡蛋", "午餐", "红烧鸡腿", "西红柿炒蛋", "紫菜汤",
				"点心", "香蕉"), week.get(0));
		assertEquals("星期五", week.get(4).get(0));

		meal.findViewById(R.id.btn_right_text).performClick();
		ShadowActivity.IntentForResult toHistory = shadowOf(meal).getNextStartedActivityForResult();
		MealListActivity history = Robolectric.buildActivity(MealListActivity.class, toHistory.intent).setup().get();
		server.settle();
		ListView weeks = (ListView) history.findViewById(R.id.swipe_list);
		// Newest week first: the current week, then the one before.
		assertEquals(Arrays.asList(Arrays.asList("第12周", "第12周食谱"), Arrays.asList("第11周", "第11周食谱")), rows(weeks));

		// Position 1 picks the earlier week, and the history screen finishes at once with that
		// choice.
		weeks.performItemClick(null, 1, 1);
		assertTrue(history.isFinishing());
		shadowOf(meal).receiveResult(toHistory.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		server.settle();
		assertEquals("第11周", ((TextView) meal.findViewById(R.id.title)).getText().toString());
		assertEquals(Arrays.asList("星期一", "早餐", "皮蛋瘦肉粥", "馒头", "午餐", "宫保鸡丁", "炒豆芽", "海带汤", "点心", "梨"),
				rows(days).get(0));
	}

	@Test
	public void aPushOpensItsWeek() {
		// SkipActivity, for a POST_MNU message, passes the menu's id
		MealActivity meal = open(new Intent(RuntimeEnvironment.getApplication(), MealActivity.class).putExtra("id", "m11"));
		assertEquals("第11周", ((TextView) meal.findViewById(R.id.title)).getText().toString());
	}

	private MealActivity open(Intent intent) {
		MealActivity meal = Robolectric.buildActivity(MealActivity.class, intent).setup().get();
		server.settle();
		return meal;
	}
}

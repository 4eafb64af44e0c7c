/*
 * Drives the curriculum, homework and recipe publish screens with Robolectric against the fake
 * server held by the ServerRule. The helpers chain together: detail builds the detail screen for
 * one publish type, and publish goes through the filter menu to the form, fills it, picks a class
 * with pickClass, submits it and returns to the detail. server.settle follows each step that talks
 * to the server, so the screen shows the reply before the next assertion. Tests check both the
 * text on screen and the stored record that server.find looks up.
 */
package com.ellato.campuspass.activity.service.publishnormal;

import static com.ellato.campuspass.activity.service.Screens.chooseMenu;
import static com.ellato.campuspass.activity.service.Screens.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.SelectClassActivity;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.activity.service.homework.HomeworkListActivity;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Curriculum, homework and recipes as the class teacher 张丽: publish, the newest shown, an older one from 历史. */
@RunWith(RobolectricTestRunner.class)
public class PublishNormalDetailActivityTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test gets a fresh rule
	 * object.
	 */
	@Rule
	public final ServerRule server = new ServerRule();

	/**
	 * Used by the helpers to get the activity that a click launched (start) and to return its
	 * result to the screen that launched it (finish).
	 */
	private final Steps steps = new Steps();

	@Before
	public void logIn() {
		// Runs before each test, so every screen below opens logged in.
		server.logIn("13800000003");
	}

	/** The detail as the services tab (课程表, item 102) or a push opens it. */
	private PublishNormalDetailActivity detail(String publishType) {
		// The publish_type extra decides which kind the detail shows; the tests pass
		// publish_curriculum and publish_recipes and check the header title for each.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishNormalDetailActivity.class);
		intent.putExtra("publish_type", publishType);
		// setup() runs create, start and resume, so the screen's first load request is sent here.
		PublishNormalDetailActivity detail = Robolectric.buildActivity(PublishNormalDetailActivity.class, intent).setup().get();
		// Settling before returning lets the load reply reach the views before the caller reads
		// them.
		server.settle();
		return detail;
	}

	/** The form's 选择班级: 一年级(1)班 ticked, 确定. */
	private void pickClass(PublishNormalActivity form) {
		// The click only launches the picker; start returns that launched activity so the test can
		// drive it.
		form.findViewById(R.id.selectClass).performClick();
		SelectClassActivity picker = steps.start(form, SelectClassActivity.class);
		server.settle();
		ListView classes = (ListView) picker.findViewById(R.id.listview);
		// Ticks the first class row, which the assertion at the end expects to be 一年级(1)班.
		classes.performItemClick(classes.getChildAt(0), 0, 0);
		picker.findViewById(R.id.btn_add).performClick();
		// Returning the picker's result is what fills the form's object field read just below.
		steps.finish(picker, form);
		assertEquals("一年级(1)班", ((TextView) form.findViewById(R.id.object)).getText().toString());
	}

	/** 筛选 → 发布, filled in and submitted, back on the detail. */
	private void publish(PublishNormalDetailActivity detail, String title, String content) {
		// The right header button opens the filter menu, and chooseMenu then picks an entry by its
		// label.
		detail.findViewById(R.id.btn_right_text).performClick();
		chooseMenu("发布");
		PublishNormalActivity form = steps.start(detail, PublishNormalActivity.class);
		((EditText) form.findViewById(R.id.title)).setText(title);
		((EditText) form.findViewById(R.id.content)).setText(content);
		pickClass(form);
		// Settling before finish lets the save complete before the form's result goes back to the
		// detail.
		form.findViewById(R.id.btn_right_text).performClick();
		server.settle();
		steps.finish(form, detail);
		// A second settle lets the detail reload after it is back in front, so it shows the post
		// just saved.
		server.settle();
	}

	/**
	 * findViewById returns null for an unknown id, so a wrong id fails here with an exception
	 * rather than a mismatch.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void curriculumTheNewestThenAnOlderOneFromHistory() {
		// Nothing has been published yet, so the title below is still empty.
		PublishNormalDetailActivity detail = detail("publish_curriculum");
		assertEquals("课程表详情", text(detail, R.id.head_title));
		assertEquals("", text(detail, R.id.title));

		// the form asks for what is missing
		detail.findViewById(R.id.btn_right_text).performClick();
		// Only a title is filled, so submitting stops at the missing content.
		chooseMenu("发布");
		PublishNormalActivity form = steps.start(detail, PublishNormalActivity.class);
		assertEquals("发布课程表", text(form, R.id.head_title));
		((EditText) form.findViewById(R.id.title)).setText("第一周课表");
		form.findViewById(R.id.btn_right_text).performClick();
		// Content is checked before the recipient: with the title set but no content, this toast
		// comes first.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.content)).setText("周一：语文 数学 音乐");
		form.findViewById(R.id.btn_right_text).performClick();
		// With title and content set but no class picked, the form asks for the recipient instead.
		assertEquals("请选择发布对象", ShadowToast.getTextOfLatestToast());
		// The left header button leaves the form, so neither failed attempt stores a post.
		form.findViewById(R.id.btn_left_ly).performClick();
		steps.finish(form, detail);

		publish(detail, "第一周课表", "周一：语文 数学 音乐");
		assertEquals("第一周课表", text(detail, R.id.title));
		// The record is found by its title; typeFK and notifyIds show the type sent for curriculum
		// and the id of the picked class.
		JSONObject first = server.find("posts", "title", "第一周课表");
		assertEquals("POST_TSCH", first.getString("typeFK"));
		assertEquals("c1", first.getString("notifyIds"));
		// A second publish replaces what the detail shows, so the detail always shows the newest
		// post.
		publish(detail, "第二周课表", "周一：数学 语文 美术");
		assertEquals("第二周课表", text(detail, R.id.title));
		assertEquals("周一：数学 语文 美术", text(detail, R.id.content));

		// 筛选 → 历史: both, newest first; the older one is shown
		detail.findViewById(R.id.btn_right_text).performClick();
		chooseMenu("历史");
		PublishNormalListActivity history = steps.start(detail, PublishNormalListActivity.class);
		server.settle();
		assertEquals("课程表", text(history, R.id.head_title));
		ListView rows = (ListView) history.findViewById(R.id.swipe_list);
		// Row 1 is the older post, since the list is newest first; its cells are the title, the
		// creation time copied from the stored record, and the author's name.
		assertEquals(Arrays.asList("第一周课表", first.getString("createTime"), "张丽"), rows(rows).get(1));
		assertEquals("第二周课表", rows(rows).get(0).get(0));
		// Tapping row 1 and returning from the list makes the detail load that older post, as the
		// checks at the end show.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		steps.finish(history, detail);
		server.settle();
		assertEquals("第一周课表", text(detail, R.id.title));
		assertEquals("周一：语文 数学 音乐", text(detail, R.id.content));
	}

	@Test
	public void homeworkWithoutTitleAndRecipesKeepToTheirType() {
		// 作业 (item 103) → 发布: the form has no title
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkListActivity.class);
		// The homework list opens the form straight from its right button, with no menu in
		// between.
		HomeworkListActivity homework = Robolectric.buildActivity(HomeworkListActivity.class, intent).setup().get();
		server.settle();
		homework.findViewById(R.id.btn_right_text).performClick();
		PublishNormalActivity form = steps.start(homework, PublishNormalActivity.class);
		assertEquals("发布作业", text(form, R.id.head_title));
		// The homework form hides its title field, and the record below is saved with an empty
		// title.
		assertEquals(View.GONE, form.findViewById(R.id.title).getVisibility());
		((EditText) form.findViewById(R.id.content)).setText("抄写生字两遍");
		pickClass(form);
		form.findViewById(R.id.btn_right_text).performClick();
		server.settle();
		JSONObject saved = server.find("posts", "content", "抄写生字两遍");
		assertEquals("POST_WRK", saved.getString("typeFK"));
		assertEquals("", saved.getString("title"));

		// recipes: published and shown as the newest recipe, not the homework
		PublishNormalDetailActivity recipes = detail("publish_recipes");
		assertEquals("食谱详情", text(recipes, R.id.head_title));
		publish(recipes, "下周食谱", "周一：番茄炒蛋");
		// The recipe is stored as POST_MNU, and the detail shows it rather than the homework saved
		// just before.
		assertEquals("POST_MNU", server.find("posts", "title", "下周食谱").getString("typeFK"));
		assertEquals("周一：番茄炒蛋", text(recipes, R.id.content));
	}
}

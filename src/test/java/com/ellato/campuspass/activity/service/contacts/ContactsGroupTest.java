/*
 * Drives the contact-group screens end to end under Robolectric against the server held by the
 * rule. The manager list opens the new-group and edit screens through Steps, and each screen's
 * changes are checked both on screen and in the server's groups table. Every step that talks to
 * the server is followed by server.settle() before anything is read back. The first test takes one
 * group from creation to deletion and then empties the remaining group. The second checks that a
 * tap landing while the edit loads does not change which group is edited.
 */
package com.ellato.campuspass.activity.service.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** A teacher's own contact groups: create one from the picker, rename it and drop a member, then empty it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsGroupTest {

	/**
	 * JUnit builds a new test object, and so a new rule, for each test method.
	 */
	@Rule
	public final ServerRule server = new ServerRule();

	private final Steps steps = new Steps();

	/**
	 * Reads the name view of each row the list has laid out. getChildCount counts laid-out child
	 * views, not adapter items, so rows not laid out are not returned.
	 */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return out;
	}

	/**
	 * Taps a laid-out row and passes the position as the item id as well. The position must be
	 * below getChildCount, or getChildAt returns null.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void createRenameRemoveAMemberAndEmptyAGroup() {
		server.logIn("13800000003");
		ContactsGroupManagerActivity manager = Robolectric.buildActivity(ContactsGroupManagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContactsGroupManagerActivity.class)).setup().get();
		server.settle();
		ListView groups = (ListView) manager.findViewById(R.id.listview);
		// Before any change, the teacher manages exactly one group.
		assertEquals(List.of("一年级老师"), rows(groups));

		// new group: a name and two colleagues from the picker
		manager.findViewById(R.id.btn_add).performClick();
		ContactsGroupNewActivity created = steps.start(manager, ContactsGroupNewActivity.class);
		server.settle();
		((EditText) created.findViewById(R.id.name)).setText("家委会联络");
		created.findViewById(R.id.add_member).performClick();
		ContactsBookActivity picker = steps.start(created, ContactsBookActivity.class);
		server.settle();
		ListView colleagues = (ListView) picker.findViewById(R.id.listview);
		// Positions 0 and 3 of the colleague list are ticked, and the assertion below expects
		// exactly these two, in list order.
		click(colleagues, 0);
		click(colleagues, 3);
		picker.findViewById(R.id.btn_right_ly).performClick();
		// Finishing the picker hands its result back to the new-group screen, whose member list
		// must then show the two picks.
		steps.finish(picker, created);
		server.settle();
		assertEquals(List.of("陈建国", "王师傅"), rows((ListView) created.findViewById(R.id.listview)));
		created.findViewById(R.id.btn_right_ly).performClick();
		server.settle();
		// The record is found by name. The same object, saved, is read again after the edit below,
		// which expects the edit to update this record in place.
		JSONObject saved = server.find("groups", "name", "家委会联络");
		assertEquals("u3", saved.getString("owner"));
		assertEquals(2, saved.getJSONArray("members").size());
		steps.finish(created, manager);
		server.settle();
		assertEquals(List.of("一年级老师", "家委会联络"), rows(groups));

		// edit: a new name, 王师傅 removed
		click(groups, 1);
		manager.findViewById(R.id.btn_edit).performClick();
		server.settle();
		ContactsGroupEditActivity edit = steps.start(manager, ContactsGroupEditActivity.class);
		server.settle();
		EditText name = (EditText) edit.findViewById(R.id.name);
		assertEquals("家委会联络", name.getText().toString());
		name.setText("家委会");
		ListView members = (ListView) edit.findViewById(R.id.listview);
		// Child 1 is the second pick. Its delete button drops it from the list at once, before 完成
		// is pressed.
		members.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		server.settle();
		assertEquals(List.of("陈建国"), rows(members));
		edit.findViewById(R.id.btn_right_ly).performClick();
		server.settle();
		assertEquals("家委会", saved.getString("name"));
		// The member left is the first pick, stored with id t3.
		assertEquals("t3", saved.getJSONArray("members").getJSONObject(0).getString("id"));
		assertEquals(1, saved.getJSONArray("members").size());
		steps.finish(edit, manager);
		server.settle();
		assertEquals(List.of("一年级老师", "家委会"), rows(groups));

		// no members left: confirmed, the group is gone; then the last group the teacher manages
		empty(manager, groups, 1);
		assertNull(server.find("groups", "id", saved.getString("id")));
		assertEquals(List.of("一年级老师"), rows(groups));
		// Row 0 goes next, and after that the list has no rows at all.
		empty(manager, groups, 0);
		assertEquals(List.of(), rows(groups));
	}

	/** 编辑 on one group, then another row tapped before its members arrive: the group asked for is the one edited. */
	@Test
	public void theGroupAskedForIsEditedThoughAnotherRowWasTappedMeanwhile() {
		server.logIn("13800000003");
		server.table("groups").add(JSONObject.parseObject("{\"id\": \"g6\", \"schoolFK\": \"s1\", \"owner\": \"u3\", \"name\": \"家委会\","
				+ " \"members\": [{\"id\": \"t3\", \"name\": \"陈建国\", \"mobile\": \"13800000004\"}]}"));
		ContactsGroupManagerActivity manager = Robolectric.buildActivity(ContactsGroupManagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContactsGroupManagerActivity.class)).setup().get();
		server.settle();
		ListView groups = (ListView) manager.findViewById(R.id.listview);
		assertEquals(List.of("一年级老师", "家委会"), rows(groups));

		// Row 1 is chosen and 编辑 pressed, then row 0 is tapped before settle lets the members
		// load. The edit screen must still open on row 1's group.
		click(groups, 1);
		manager.findViewById(R.id.btn_edit).performClick();
		click(groups, 0);
		server.settle();
		ContactsGroupEditActivity edit = steps.start(manager, ContactsGroupEditActivity.class);
		server.settle();
		assertEquals("家委会", ((EditText) edit.findViewById(R.id.name)).getText().toString());
		assertEquals(List.of("陈建国"), rows((ListView) edit.findViewById(R.id.listview)));
		edit.findViewById(R.id.btn_right_ly).performClick();
		server.settle();
		assertEquals("家委会", server.find("groups", "id", "g6").getString("name"));
		// The row-0 group, g5, keeps its name and three members, so saving did not touch it.
		assertEquals("一年级老师", server.find("groups", "id", "g5").getString("name"));
		assertEquals(3, server.find("groups", "id", "g5").getJSONArray("members").size());
	}

	/** The group at the position edited, every member removed, 完成 and 确定. */
	private void empty(ContactsGroupManagerActivity manager, ListView groups, int position) {
		click(groups, position);
		manager.findViewById(R.id.btn_edit).performClick();
		server.settle();
		ContactsGroupEditActivity edit = steps.start(manager, ContactsGroupEditActivity.class);
		server.settle();
		ListView members = (ListView) edit.findViewById(R.id.listview);
		// The adapter count is re-read on every pass, and the first laid-out row is deleted each
		// time. Settling after each delete lets the list shrink before the next pass.
		while (members.getCount() > 0) {
			members.getChildAt(0).findViewById(R.id.btn_delete).performClick();
			server.settle();
		}
		edit.findViewById(R.id.btn_right_ly).performClick();
		// Pressing 完成 with no members left asks for confirmation, and the positive button agrees.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.settle();
		steps.finish(edit, manager);
		server.settle();
	}
}

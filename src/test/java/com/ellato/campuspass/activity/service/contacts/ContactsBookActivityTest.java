/*
 * Exercises the contacts book as a teacher against the test server. Each test opens the book
 * through open(), which merges the given extras into the start intent and settles the first
 * requests. open() can pass isAuth for browsing or contacts_mode for picking. Pages are found by
 * the tags the pager adapter gives its fragments. The rows() and click() helpers work only on rows
 * that are laid out, so positions past the fold must first be scrolled into view.
 */
package com.ellato.campuspass.activity.service.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.model.contacts.ContactsItem;
import com.ellato.campuspass.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The contacts book of a teacher (张丽) against the school server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ContactsBookActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	/**
	 * Runs before each test, so every screen opens as the same logged-in teacher.
	 */
	@Before
	public void logIn() {
		// what the log-in keeps for 张丽, the class teacher of 一年级(1)班
		server.logIn("13800000003");
	}

	/** The book as the services tab opens it, after /json/isAuth.do. */
	private ContactsBookActivity open(Intent extras) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ContactsBookActivity.class).putExtras(extras);
		ContactsBookActivity book = Robolectric.buildActivity(ContactsBookActivity.class, start).setup().get();
		server.settle();
		return book;
	}

	/** The view of the pager's page at index (FragmentPagerAdapter tags its fragments so). */
	private static View page(ContactsBookActivity book, int index) {
		return book.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
	}

	/**
	 * Collects the given text of each laid-out child whose view has that id and is visible. Rows
	 * without it, such as ones hiding the letter header, are skipped.
	 */
	private static List<String> rows(AdapterView<?> list, int textId) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView t = (TextView) row.findViewById(textId);
			if (t != null && t.getVisibility() == View.VISIBLE) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	private static void click(AdapterView<?> list, int position) {
		// Converts an adapter position to a child index. If the first visible position is 3,
		// position 5 is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	@Test
	public void colleaguesAreListedByLetterAndOpenTheirPerson() {
		ContactsBookActivity book = open(new Intent().putExtra("isAuth", true));
		View tab = page(book, 0);
		ListView list = (ListView) tab.findViewById(R.id.listview);
		// sorted by the letter of their name, a header over the first of each letter; 张丽 is below the fold
		assertEquals(List.of("陈建国", "刘洋", "孙敏", "王师傅"), rows(list, R.id.name));
		assertEquals(List.of("C", "L", "S", "W"), rows(list, R.id.catalog));

		// touching Z on the letter bar shows it big and scrolls 张丽 up
		View bar = tab.findViewById(R.id.sidebar);
		// Aims at the middle of slot 25 when the bar's height is split into 27 equal slots. With a
		// 270 px bar that gives y = 255, the slot the test expects to read Z.
		float y = bar.getHeight() * (25 + 0.5f) / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, y, 0));
		assertEquals("Z", ((TextView) tab.findViewById(R.id.sidebar_text)).getText().toString());
		// Lifting the finger lets the list scroll; the settle lets the scroll finish before the
		// rows are read.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 4, y, 0));
		server.settle();
		List<String> shown = rows(list, R.id.name);
		assertEquals("张丽", shown.get(shown.size() - 1));

		// The row's index among the shown names is turned back into an adapter position for
		// click().
		click(list, list.getFirstVisiblePosition() + shown.indexOf("王师傅"));
		Intent toPerson = shadowOf(book).getNextStartedActivity();
		assertEquals(ContactsPersonActivity.class.getName(), toPerson.getComponent().getClassName());
		ContactsPersonActivity person = Robolectric.buildActivity(ContactsPersonActivity.class, toPerson).setup().get();
		assertEquals("王师傅", ((TextView) person.findViewById(R.id.name)).getText().toString());
		ListView phones = (ListView) person.findViewById(R.id.listview);
		assertEquals(List.of("13900000004"), rows(phones, R.id.phonenumber));
		phones.getChildAt(0).findViewById(R.id.btn_phone).performClick();
		Intent call = shadowOf(person).getNextStartedActivity();
		// The phone button starts a call intent to the number shown.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13900000004"), call.getData());
	}
	@Test
	public void searchNarrowsTheListAndCancelBringsItBack() {
		ContactsBookActivity book = open(new Intent().putExtra("isAuth", true));
		ListView list = (ListView) page(book, 0).findViewById(R.id.listview);
		book.findViewById(R.id.search_text_show_ly).performClick();
		assertEquals(View.VISIBLE, book.findViewById(R.id.search_text_edit_ly).getVisibility());
		((EditText) book.findViewById(R.id.search_text)).setText("刘");
		// The search runs on the current tab's list, and a name fragment narrows it to its one
		// match.
		book.findViewById(R.id.btn_search).performClick();
		server.settle();
		assertEquals(List.of("刘洋"), rows(list, R.id.name));
		((EditText) book.findViewById(R.id.search_text)).setText("无此人");
		book.findViewById(R.id.btn_search).performClick();
		server.settle();
		assertEquals(0, list.getCount());

		// Cancel shows the collapsed search bar again and restores the full list.
		book.findViewById(R.id.btn_cancel).performClick();
		server.settle();
		assertEquals(View.VISIBLE, book.findViewById(R.id.search_text_show_ly).getVisibility());
		assertEquals(List.of("陈建国", "刘洋", "孙敏", "王师傅"), rows(list, R.id.name));
	}
	@Test
	public void departmentsShowTheirMembersAndLandlinesOpenTheirNumber() {
		ContactsBookActivity book = open(new Intent().putExtra("isAuth", true));
		book.findViewById(R.id.tab_department).performClick();
		server.settle();
		ExpandableListView depts = (ExpandableListView) page(book, 1).findViewById(R.id.expandablelist);
		assertEquals(List.of("语文教研组", "数学教研组", "校长室", "后勤处", "一年级老师"), rows(depts, R.id.name));
		assertEquals(List.of("1", "1", "1", "1", "3"), rows(depts, R.id.cnt));
		// Opens the fifth department. Its three members are laid out right after its header row.
		click(depts, 4);
		server.settle();
		List<String> shown = rows(depts, R.id.name);
		assertEquals(List.of("一年级老师", "张丽", "刘洋", "孙敏"), shown.subList(shown.size() - 4, shown.size()));

		book.findViewById(R.id.tab_department_landline).performClick();
		server.settle();
		ListView phones = (ListView) page(book, 2).findViewById(R.id.listview);
		assertEquals(List.of("校长室", "教务处", "后勤处", "门卫室"), rows(phones, R.id.name));
		assertEquals(List.of("8001", "8002", "8003", "8004"), rows(phones, R.id.number_tv));
		// Position 2 is the third landline, whose person page shows its full number.
		click(phones, 2);
		Intent toPerson = shadowOf(book).getNextStartedActivity();
		assertEquals(ContactsPersonActivity.class.getName(), toPerson.getComponent().getClassName());
		ContactsPersonActivity person = Robolectric.buildActivity(ContactsPersonActivity.class, toPerson).setup().get();
		assertEquals("后勤处", ((TextView) person.findViewById(R.id.name)).getText().toString());
		assertEquals(List.of("0571-88880003"), rows((ListView) person.findViewById(R.id.listview), R.id.phonenumber));

		// a name nobody has empties the landlines, then the departments
		((EditText) book.findViewById(R.id.search_text)).setText("无此人");
		book.findViewById(R.id.btn_search).performClick();
		server.settle();
		assertEquals(0, phones.getCount());
		book.findViewById(R.id.tab_department).performClick();
		server.settle();
		// Pressing search again after switching tabs applies the same text to the departments
		// page, which is then left with no groups.
		book.findViewById(R.id.btn_search).performClick();
		server.settle();
		assertEquals(0, depts.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void aPupilsPageListsTheParentsNumber() {
		ContactsBookActivity book = open(new Intent().putExtra("isAuth", true));
		book.findViewById(R.id.tab_friends).performClick();
		server.settle();
		ExpandableListView classes = (ExpandableListView) page(book, 3).findViewById(R.id.expandablelist);
		// Opens the first class group, so its pupils follow at positions 1 and 2.
		click(classes, 0);
		server.settle();
		assertEquals(List.of("一年级(1)班", "李小明", "赵小红"), rows(classes, R.id.name));
		click(classes, 1);
		Intent toPerson = shadowOf(book).getNextStartedActivity();
		ContactsPersonActivity person = Robolectric.buildActivity(ContactsPersonActivity.class, toPerson).setup().get();
		assertEquals("李小明", ((TextView) person.findViewById(R.id.name)).getText().toString());
		// A pupil's page lists two parent numbers, in this order.
		assertEquals(List.of("13800000002", "13800000001"), rows((ListView) person.findViewById(R.id.listview), R.id.phonenumber));
	}

	/** The picker as repairs, groups and announcements open it: the ticked colleagues and department members come back. */
	@Test
	public void pickerReturnsTheTickedColleaguesAndDepartmentMembers() {
		// Picker mode 3 hides the search bar and the landline tab.
		ContactsBookActivity book = open(new Intent().putExtra("contacts_mode", 3));
		assertEquals(View.GONE, book.findViewById(R.id.search_ly).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.tab_department_landline).getVisibility());
		ListView colleagues = (ListView) page(book, 0).findViewById(R.id.listview);
		click(colleagues, 0);
		click(colleagues, 3);
		// Tapping row 3 a second time unticks it, so that colleague is not returned from the
		// colleague page.
		click(colleagues, 3);
		click(colleagues, 1);
		book.findViewById(R.id.tab_department).performClick();
		server.settle();
		ExpandableListView depts = (ExpandableListView) page(book, 1).findViewById(R.id.expandablelist);
		// These two department taps add the member who comes back with an empty uid, the third
		// entry below.
		click(depts, 3);
		click(depts, 4);

		book.findViewById(R.id.btn_right_ly).performClick();
		assertTrue(book.isFinishing());
		// The picker finishes with result code 13 and passes the picked list under
		// rs_contactslist.
		assertEquals(13, shadowOf(book).getResultCode());
		@SuppressWarnings("unchecked")
		List<ContactsItem> picked = (List<ContactsItem>) shadowOf(book).getResultIntent().getSerializableExtra("rs_contactslist");
		List<String> got = new ArrayList<>();
		for (ContactsItem c : picked) {
			got.add(c.getName() + "/" + c.getId() + "/" + c.getMobile() + "/" + c.getUid());
		}
		// Each entry is name/id/mobile/uid. The last one comes from the department page and has no
		// uid.
		assertEquals(List.of("陈建国/t3/13800000004/u4", "刘洋/t2/13800000005/u5", "王师傅/t4/13900000004/"), got);
	}

	/** The one-pick mode: the tapped colleague comes back at once. */
	@Test
	public void singlePickReturnsTheTappedColleague() {
		ContactsBookActivity book = open(new Intent().putExtra("contacts_mode", 2));
		// In mode 2 a single tap on row 1 finishes the picker at once, with the tapped contact
		// under contactsitem.
		click((ListView) page(book, 0).findViewById(R.id.listview), 1);
		assertTrue(book.isFinishing());
		assertEquals(13, shadowOf(book).getResultCode());
		ContactsItem c = (ContactsItem) shadowOf(book).getResultIntent().getSerializableExtra("contactsitem");
		assertEquals("刘洋/t2/13800000005/u5", c.getName() + "/" + c.getId() + "/" + c.getMobile() + "/" + c.getUid());
	}
}

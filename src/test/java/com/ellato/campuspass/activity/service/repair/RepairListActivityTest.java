package com.ellato.campuspass.activity.service.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellato.campuspass.WaitForServer;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.photo.Phone;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseMenu;
import com.ellato.campuspass.activity.service.Screens;
import com.ellato.campuspass.activity.service.Steps;
import com.ellato.campuspass.activity.service.contacts.ContactsBookActivity;
import com.ellato.campuspass.activity.service.contacts.ContactsPersonActivity;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A repair request: 张丽 files it with a picture to 刘洋, 刘洋 moves it on through its states (from
 * the detail screen, then from the list's menu), 张丽 deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairListActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private final Steps steps = new Steps();

	private static final String TITLE = "三楼卫生间   水龙头漏水";

	/** 报修 on the services tab. */
	private RepairListActivity openList() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RepairListActivity.class);
		RepairListActivity list = Robolectric.buildActivity(RepairListActivity.class, start).setup().get();
		server.settle();
		return list;
	}

	/** The list of a status tab, after tapping the tab. */
	private ListView tab(RepairListActivity list, int index) {
		list.findViewById(new int[] {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5}[index]).performClick();
		server.settle();
		View page = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
		return (ListView) page.findViewById(R.id.swipe_list);
	}

	private static String titles(ListView rows) {
		StringBuilder b = new StringBuilder();
		for (List<String> row : Screens.rows(rows)) {
			b.append(row.get(0)).append(';');
		}
		return b.toString();
	}

	/** 申请 on the list: the form with place, name and content typed. */
	private RepairNewActivity newRequest(RepairListActivity list) {
		list.findViewById(R.id.btn_right_ly).performClick();
		RepairNewActivity form = steps.start(list, RepairNewActivity.class);
		server.settle();
		((EditText) form.findViewById(R.id.position)).setText("三楼卫生间");
		((EditText) form.findViewById(R.id.name)).setText("水龙头漏水");
		((EditText) form.findViewById(R.id.content)).setText("男卫生间第二个水龙头关不紧");
		return form;
	}

	/** 选择对象: 刘洋 picked in the contacts book, or the book left with 返回. */
	private void pickRecipient(RepairNewActivity form, boolean liuYang) {
		form.findViewById(R.id.select_object).performClick();
		ContactsBookActivity picker = steps.start(form, ContactsBookActivity.class);
		server.settle();
		if (liuYang) {
			ListView colleagues = (ListView) picker.findViewById(R.id.listview);
			colleagues.performItemClick(colleagues.getChildAt(1), 1, 1);
			picker.findViewById(R.id.btn_right_ly).performClick();
		} else {
			picker.findViewById(R.id.btn_left_ly).performClick();
		}
		steps.finish(picker, form);
		server.settle();
	}

	/**
	 * The contacts book opened again and left with 返回: the earlier pick is gone, so the form asks
	 * for a recipient; a request deleted before its detail came: 拨打 does nothing.
	 */
	@Test
	public void leavingTheContactsBookAgainAsksForARecipientAndCallNeedsTheDetail() {
		server.logIn("13800000003");
		RepairListActivity list = openList();
		RepairNewActivity form = newRequest(list);
		pickRecipient(form, true);
		assertEquals("刘洋", ((TextView) form.findViewById(R.id.object)).getText().toString());

		pickRecipient(form, false);
		assertEquals("", ((TextView) form.findViewById(R.id.object)).getText().toString());
		form.findViewById(R.id.btn_right_ly).performClick();
		server.settle();
		assertEquals(form.getString(R.string.need_object), ShadowToast.getTextOfLatestToast());
		assertNull(server.find("posts", "title", "水龙头漏水"));

		// picked again and sent; deleted elsewhere while listed: its detail does not come, 拨打 does nothing
		pickRecipient(form, true);
		form.findViewById(R.id.btn_right_ly).performClick();
		server.settle();
		JSONObject filed = server.find("posts", "title", "水龙头漏水");
		assertEquals("t2", filed.getString("notifyIds"));
		steps.finish(form, list);
		server.settle();
		ListView all = tab(list, 0);
		assertEquals(TITLE + ";", titles(all));
		server.table("posts").remove(filed);
		all.performItemClick(all.getChildAt(0), 0, 0);
		RepairDetailActivity detail = steps.start(list, RepairDetailActivity.class);
		server.settle();
		assertEquals("", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.call).getVisibility());
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.call).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void fileMoveOnAndDeleteARepairRequest() throws Exception {
		Phone.mediaStore();
		server.logIn("13800000003");
		RepairListActivity list = openList();
		assertEquals("", titles(tab(list, 0)));

		// 申请: place, name, content, 刘洋 from the picker, a photo from the camera
		RepairNewActivity form = newRequest(list);
		pickRecipient(form, true);
		assertEquals("刘洋", ((TextView) form.findViewById(R.id.object)).getText().toString());

		GridView grid = (GridView) form.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PhotoChooseMenu menu = steps.start(form, PhotoChooseMenu.class);
		server.settle();
		menu.findViewById(R.id.take_photo).performClick();
		IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
		Phone.shoot((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0x1e88e5);
		shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);
		steps.finish(menu, form);
		server.settle();
		assertEquals(2, grid.getAdapter().getCount());

		form.findViewById(R.id.btn_right_ly).performClick();
		server.settle();
		JSONObject filed = server.find("posts", "title", "水龙头漏水");
		assertEquals("三楼卫生间", filed.getString("textExt"));
		assertEquals("t2", filed.getString("notifyIds"));
		assertEquals("u5", filed.getString("owners"));
		assertEquals("RS_WFRL", filed.getString("statusFK"));
		WaitForServer.until(() -> server.file(filed.getString("excerpt")) != null);
		steps.finish(form, list);
		server.settle();

		// under 全部 and 待受理, with its picture, deletable by 张丽 but not hers to handle
		assertEquals(TITLE + ";", titles(tab(list, 0)));
		ListView waiting = tab(list, 1);
		assertEquals(List.of(TITLE, "待受理", "男卫生间第二个水龙头关不紧", "张丽"), Screens.rows(waiting).get(0).subList(0, 4));
		View row = waiting.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.action_repair).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete).getVisibility());

		// 刘洋 opens it, can call 张丽, and starts the repair from the detail screen
		server.logIn("13800000005");
		// a second log-in keeps the saved identity (the app logs out between): name this one
		SPUtils.getInstance().put("login_identity_key", "i5");
		list = openList();
		waiting = tab(list, 1);
		waiting.performItemClick(waiting.getChildAt(0), 0, 0);
		RepairDetailActivity detail = steps.start(list, RepairDetailActivity.class);
		server.settle();
		assertEquals("三楼卫生间  水龙头漏水", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals("待受理", ((TextView) detail.findViewById(R.id.status)).getText().toString());
		assertEquals(1, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());
		detail.findViewById(R.id.call).performClick();
		Intent toPerson = shadowOf(detail).getNextStartedActivity();
		assertEquals(ContactsPersonActivity.class.getName(), toPerson.getComponent().getClassName());
		assertEquals("13800000003", toPerson.getStringExtra("mobile"));
		detail.findViewById(R.id.btn_right_text).performClick();
		Screens.chooseMenu("正在维修中");
		server.settle();
		steps.finish(detail, list);
		server.settle();
		assertEquals("", titles(tab(list, 1)));
		ListView repairing = tab(list, 2);
		assertEquals(TITLE + ";", titles(repairing));

		// then, from the row's 处理 menu, done
		repairing.getChildAt(0).findViewById(R.id.action_repair).performClick();
		Screens.chooseMenu("处理完毕");
		server.settle();
		assertEquals("RS_COMP", filed.getString("statusFK"));
		assertEquals("", titles(tab(list, 2)));
		assertEquals(TITLE + ";", titles(tab(list, 4)));

		// 张丽 deletes it
		server.logIn("13800000003");
		SPUtils.getInstance().put("login_identity_key", "i3");
		list = openList();
		ListView done = tab(list, 4);
		done.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.settle();
		assertNull(server.find("posts", "title", "水龙头漏水"));
		assertEquals("", titles(done));
	}
}

/*
 * Shows the paged list of class notices in a pull-to-refresh list. The base class calls
 * asyncLoadList for each page and getAdapter to build the row adapter. Users who pass the
 * authority check get a top menu with two actions: filter by class, which sets classId and
 * reloads, or open PublishNoticeActivity. Every child screen is started with request code 1, and a
 * child that returns result code 1 makes the list reload. Deleting goes through a confirm dialog
 * and then a POST, and the connectionBusy flag allows only one delete request at a time.
 */
package com.ellato.campuspass.activity.service.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.adapter.JBaseAdapter;
import com.jk.model.MenuItem;
import com.jk.ui.activity.BaseSwipeRefreshActivity;
import com.jk.ui.widget.popupwindow.PopupMenu;
import com.jk.ui.widget.popupwindow.simple.PopupTopMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.CommentActivity;
import com.ellato.campuspass.adapter.CircleOfFriendAdapter;
import com.ellato.campuspass.adapter.JBaseAdapterCallbackListener;
import com.ellato.campuspass.common.AuthorityService;
import com.ellato.campuspass.manager.ClazzManager;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.List;

/**
 * 班级通知
 */
@ContentView(R.layout.activity_base_swiperefresh)
public class ClassNoticeListActivity extends
		BaseSwipeRefreshActivity<PostEntry> {
	// ---------变量定义---------
	private boolean connectionBusy = false;

	/**
	 * Sent as the "type" body parameter of every list request and never changed here.
	 */
	private String postType = "POST_CNOT";
	// ---------UI变量---------
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	// popupwindow
	private PopupTopMenu rightMenu;

	// ---------对象定义---------
	private CircleOfFriendAdapter circleOfFriendAdapter;
	/**
	 * An empty value means no class filter; asyncLoadList sends "classId" only when it is
	 * non-empty.
	 */
	private String classId = "";
	private ClazzManager clazzManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText(R.string.title_class_notice);
		// Uses the same "isread_news" key that OnItemClick passes to saveAlreadyRead, so read
		// flags saved there match the ones loaded here.
		getAlreadyRead("isread_news");
		rightBtn.setVisibility(View.GONE);

		clazzManager = new ClazzManager(this);
		// Picking a class stores its value as the filter, shows its text as the page title and
		// reloads the list with the new filter.
		clazzManager.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
			@Override
			public void selected(View view, MenuItem item, int position) {
				classId = "";
				classId = item.value;
				headTitle.setText(item.text);
				onRefresh();
			}
		});
		// 有相应权限时才显示筛选/发布菜单
		if (AuthorityService.getTwoAuthority() == 1) {
			rightMenu = new PopupTopMenu(this);
			rightMenu.addItem("班级", 1, "班级");
			rightBtnText.setText(R.string.action_screening);
			rightBtnText.setVisibility(View.VISIBLE);
			rightMenu.addItem("发布", 2, "发布");
			rightMenu
					.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
						@Override
						public void selected(View view, MenuItem item,
								int position) {
							// The ids 1 and 2 given to addItem above choose the action here.
							if (item.id == 1) {
								clazzManager.showAtLocation(getWindow()
										.getDecorView().getRootView(),
										Gravity.CENTER, 0, 0);
							} else if (item.id == 2) {
								Intent intent = new Intent(
										ClassNoticeListActivity.this,
										PublishNoticeActivity.class);
								intent.putExtra("notice_type", "notice_class");
								// Request code 1 is not checked later; only the result code
								// decides whether the list reloads.
								startActivityForResult(intent, 1);
							}
						}
					});

		}
	}

	@OnClick(value = { R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly,
			R.id.btn_right_text })
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			// leave the current page.
			finish();
			break;
		case R.id.btn_right_text:
			if (rightMenu != null) {
				rightMenu.showAsDropDown((View) v.getParent());
			}
		// The popup is anchored to the clicked container view itself, while the text-button case
		// above anchors it to the text view's parent.
		case R.id.btn_right_ly:
			if (rightMenu != null) {
				rightMenu.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}

	// Activity返回的数据源
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch reads resultCode, not requestCode, so the publish, comment and detail screens
		// all trigger a reload by returning 1; any other result is ignored.
		switch (resultCode) {
		case 1:
			this.onRefresh();
			break;

		default:
			break;
		}
	}

	@Override
	public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
		// A new adapter is built on every call, and the field keeps only the latest one.
		circleOfFriendAdapter = new CircleOfFriendAdapter(context, list);
		circleOfFriendAdapter
				.setCallbacklistenter(new JBaseAdapterCallbackListener<PostEntry>() {
					@Override
					public void addComment(PostEntry item) {
						// 增加评论
						saveComment(item.getId());
					}

					// Left empty: this handler does nothing for this list.
					@Override
					public void onHandelClick(PostEntry item) {
					}

					@Override
					public void delete(PostEntry item) {
						deletePrompt(item.getId());
					}
				});
		return circleOfFriendAdapter;
	}

	/**
	 * 保存评论
	 * 
	 * @param id
	 */
	protected void saveComment(String id) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("id", id);
		startActivityForResult(intent, 1);
	}

	/**
	 * 删除提示
	 * 
	 * @param id
	 */
	protected void deletePrompt(String id) {
		// Confirm passes the id on to deleteItem; cancel only dismisses the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialog.setTitle("是否删除？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteItem(id);
			}
		});
		dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		/* Dialog get displayed. */
		dialog.show();
	}

	/**
	 * 删除 item
	 * 
	 * @param id
	 */
	protected void deleteItem(String id) {

		// The flag is cleared in both callbacks, so another delete can start only after the server
		// answers or the request fails. Until then the user gets a "please wait" toast.
		if (!connectionBusy) {
			connectionBusy = true;

			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();

			// uid and orgId come from the base class.
			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("schoolFK", orgId);

			http.sendpost("/post/delete/" + id, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							connectionBusy = false;
							// A reply is read only after it passes checkHttpReuslt; then the JSON
							// "success" flag decides between reloading and showing the server's
							// "msg". If parsing returns null, no toast is shown.
							if (StringUtils
									.checkHttpReuslt(responseInfo.result)) {
								JSONObject ob = JsonUtils
										.parseToJSONObejct(responseInfo.result);
								if (ob != null) {
									String success = JsonUtils.getStringValue(
											"success", ob);
									String msg = JsonUtils.getStringValue(
											"msg", ob);
									if (StringUtils.checkTrueOrFalse(success)) {
										ToastUtils.showLong(context, "删除成功");
										onRefresh();
									} else {
										ToastUtils.showLong(context, "删除失败:"
												+ msg);
									}
								}
							} else {
								ToastUtils.showLong(context, "删除失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							connectionBusy = false;
							ToastUtils.showLong(context, "删除失败:" + msg);
						}
					});
		} else {
			ToastUtils.showLong(context, "正在执行中，请稍后。。。");
		}
	}

	@Override
	protected List<PostEntry> asyncLoadList(int page, int action) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userFK", uid);
		params.addBodyParameter("type", postType);
		// The page number is sent as a string, for example page 2 becomes "2".
		params.addBodyParameter("pageNo", page + "");
		params.addBodyParameter("actionFK", "CA_CMET");

		if (StringUtils.notEmpty(classId))
			params.addBodyParameter("classId", classId);

		PostManager postManager = new PostManager();

		List<PostEntry> list = postManager.sendWithDefault("/post/list2",
				params);

		// Stores the server-reported total in the base class's pageCount after each page load.
		pageCount = postManager.getTotalCount();

		return list;
	}

	@OnItemClick(R.id.swipe_target)
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An unread item is marked read in memory, saved under the "isread_news" key and redrawn
		// before the detail screen opens. The detail screen is started with request code 1, so a
		// result code of 1 from it reloads the list.
		PostEntry item = mAdapter.getItem(position);
		if (item != null) {
			if (!item.isRead()) {
				item.setRead(true);
				saveAlreadyRead(item.getId(), "isread_news", true);
				notifyRefresh();
			}

			Intent intent = new Intent(context, ClassNoticeDeatilActivity.class);
			intent.putExtra("id", item.getId());
			intent.putExtra("item", item);
			startActivityForResult(intent, 1);
		}
	}

}

/*
 * Lists homework posts page by page through BaseSwipeRefreshActivity, which calls asyncLoadList
 * for each page and getAdapter to build the row adapter. onCreate picks the endpoint from
 * AuthorityService.getTwoAuthority(). A value of 0 uses "/post/list2" with publishing hidden; any
 * other value uses "/post/list/manager2" and shows the publish button. Tapping a row marks it read
 * and opens HomeworkDeatilActivity. The row callbacks either delete a post after confirmation or
 * open CommentActivity. Every child screen is started with request code 1, and a result code of 1
 * reloads the list.
 */
package com.ellato.campuspass.activity.service.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.adapter.JBaseAdapter;
import com.jk.ui.activity.BaseSwipeRefreshActivity;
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
import com.ellato.campuspass.activity.service.publishnormal.PublishNormalActivity;
import com.ellato.campuspass.adapter.CircleOfFriendAdapter;
import com.ellato.campuspass.adapter.JBaseAdapterCallbackListener;
import com.ellato.campuspass.common.AuthorityService;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.List;

/**
 * 作业列表
 */
@ContentView(R.layout.activity_base_swiperefresh)
public class HomeworkListActivity extends BaseSwipeRefreshActivity<PostEntry> {

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;

	/**
	 * Guards only deleteItem, so two deletions can't run at once.
	 */
	private boolean connectionBusy = false;

	/**
	 * Sent as the "type" body parameter on every page request.
	 */
	private String postType = "POST_WRK";
	/**
	 * Chosen in onCreate from the authority level; asyncLoadList posts every page to it.
	 */
	private String url = "";

	private CircleOfFriendAdapter circleOfFriendAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		headTitle.setText(R.string.title_homework);
		rightBtn.setVisibility(View.GONE);

		int type = AuthorityService.getTwoAuthority();
		if (type == 0) {
			rightBtnText.setVisibility(View.GONE);
			url = "/post/list2";
		} else {
			rightBtnText.setText(R.string.action_publish);
			rightBtnText.setVisibility(View.VISIBLE);
			url = "/post/list/manager2";
		}
		// Loads the read records stored under "isread_news", the same key that OnItemClick saves
		// to.
		getAlreadyRead("isread_news");

	}

	@OnClick({ R.id.btn_left, R.id.btn_left_ly, R.id.btn_right_ly,
			R.id.btn_right, R.id.btn_right_text })
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right_ly:
		case R.id.btn_right:
		case R.id.btn_right_text:
			Intent intent = new Intent(this, PublishNormalActivity.class);
			intent.putExtra("publish_type", "publish_homework");
			// Request code 1 is not checked on return; only the result code matters.
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 triggers a reload. Any other result, including RESULT_CANCELED (0),
		// leaves the list unchanged.
		switch (resultCode) {
		case 1:
			onRefresh();
			break;
		}
	}

	@Override
	public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
		circleOfFriendAdapter = new CircleOfFriendAdapter(context, list);
		circleOfFriendAdapter
				.setCallbacklistenter(new JBaseAdapterCallbackListener<PostEntry>() {

					@Override
					public void onHandelClick(PostEntry item) {

					}

					@Override
					public void delete(PostEntry item) {
						deletePrompt(item.getId());
					}

					@Override
					public void addComment(PostEntry item) {
						saveComment(item.getId());
					}

				});
		return circleOfFriendAdapter;
	}

	/**
	 * Opens CommentActivity for the post id; a result code of 1 from it reloads the list.
	 */
	protected void saveComment(String id) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("id", id);
		startActivityForResult(intent, 1);
	}

	/**
	 * Builds a confirmation dialog: the positive button calls deleteItem with the given id, and
	 * the neutral button only closes the dialog.
	 */
	protected void deletePrompt(final String id) {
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

		dialog.show();
	}

	/**
	 * Posts userFK and schoolFK to "/post/delete/" + id. When the response's "success" flag is
	 * true, it toasts success and reloads the list with onRefresh. A false flag toasts the
	 * server's msg, and an invalid result or a network failure toasts a failure.
	 */
	protected void deleteItem(final String id) {
		if (!connectionBusy) {
			connectionBusy = true;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("schoolFK", orgId);
			http.sendpost("/post/delete/" + id, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							connectionBusy = false;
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
						public void onFailure(HttpException error,
								String msg) {
							connectionBusy = false;
							ToastUtils.showLong(context, "删除失败:"
									+ msg);
						}
					});
		} else {
			ToastUtils.showLong(context, "正在执行中，请稍后。。。");
		}
	}

	@Override
	protected List<PostEntry> asyncLoadList(int page, int action) {
		PostManager postManager = new PostManager(getAlreadyList());
		RequestParams params = new RequestParams();
		params.addBodyParameter("userFK", uid);
		params.addBodyParameter("type", postType);
		params.addBodyParameter("pageNo", page + "");
		List<PostEntry> list = postManager.sendWithDefaultAndAction(url, params);
		pageCount = postManager.getTotalCount();
		return list;
	}

	@Override
	@OnItemClick(R.id.listview)
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An unread row is marked read both in memory and under "isread_news", and the list is
		// redrawn before navigating. A row that is already read skips the save. Passing the whole
		// item lets the detail screen render it without fetching by id.
		PostEntry item = mAdapter.getItem(position);
		if (item != null) {
			if (!item.isRead()) {
				item.setRead(true);
				saveAlreadyRead(item.getId(), "isread_news", true);
				notifyRefresh();
			}
			Intent intent = new Intent(getBaseContext(),
					HomeworkDeatilActivity.class);
			intent.putExtra("id", item.getId());
			intent.putExtra("item", item);
			startActivityForResult(intent, 1);
		}

	}

}

/*
 * Shows one homework post with its author, time, text, images and comments. It lets the viewer add
 * a comment and lets the post's creator delete it. The post arrives either as a serialized
 * PostEntry extra, which is rendered at once, or as an id that init fetches from "/post/get/{id}"
 * before rendering. init, submitComment and deleteItem share connectionBusy, so only one request
 * runs at a time. isAuth gates deletion, and isComment sends back navigation through
 * returnAndRefresh.
 */
package com.ellato.campuspass.activity.service.homework;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseActivity;
import com.jk.ui.widget.listview.CommentListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.ImagesInnerGridViewAdapter;
import com.ellato.campuspass.adapter.TextAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.CommentEntry;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.ui.widget.draggrid.OtherGridView;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情
 */
@ContentView(R.layout.activity_album_detail)
public class HomeworkDeatilActivity extends BaseActivity {

	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	private TextAdapter adapter;
	private PostEntry postEntry;
	private String id;
	/**
	 * Set true only when the post's creator equals the logged-in uid. Both delete buttons check it
	 * before prompting.
	 */
	private boolean isAuth = false;
	/**
	 * Set before each request and cleared in both its success and failure callbacks. While it is
	 * set, init and submitComment do nothing, and deleteItem shows a "busy" toast.
	 */
	private boolean connectionBusy = false;
	private String uid;
	private String orgId;
	/**
	 * Set when a comment is sent, before its outcome is known, and never cleared. From then on,
	 * back always goes through returnAndRefresh.
	 */
	private boolean isComment = false;
	private ProgressDialog dlg;
	private List<CommentEntry> list;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.listview)
	private CommentListView listview;

	@ViewInject(R.id.gridview)
	private OtherGridView gridview;
	private ImagesInnerGridViewAdapter gridViewAdapter;
	/**
	 * These lists are handed to gridViewAdapter once. initView refills them in place so the
	 * adapter keeps seeing the same list objects.
	 */
	private List<String> picList = new ArrayList<String>();
	private List<String> bigPicList = new ArrayList<String>();

	@ViewInject(R.id.btn_comment)
	private Button btnComment;
	@ViewInject(R.id.tv_comment)
	private TextView tvComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dlg = new ProgressDialog(this);
		headTitle.setText(R.string.title_homework_information);

		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText(R.string.action_delete);

		uid = SPUtils.getInstance().getString("login_uid");
		orgId = SPUtils.getInstance().getString("login_orgfk");

		// The comment list is shared with the adapter in the same way and refilled in place by
		// initView.
		list = new ArrayList<CommentEntry>();
		adapter = new TextAdapter(this, list);
		listview.setAdapter(adapter);

		gridViewAdapter = new ImagesInnerGridViewAdapter(context, picList,
				bigPicList);
		gridview.setAdapter(gridViewAdapter);

		// When no serialized post is passed, the id extra is fetched from the server. With neither
		// extra, the screen stays empty.
		postEntry = (PostEntry) getIntent().getSerializableExtra("item");
		if (postEntry == null) {
			id = getIntent().getStringExtra("id");
			if (StringUtils.notEmpty(id)) {
				init();
			}
		} else {
			id = postEntry.getId();
			if (postEntry.getCreator().equals(uid)) {
				isAuth = true;
				rightBtnText.setVisibility(View.VISIBLE);
			} else {
				isAuth = false;
				rightBtnText.setVisibility(View.GONE);
			}
			initView();
		}
	}

	/**
	 * Fills the header texts from postEntry. It then replaces the comment list, hiding the list's
	 * parent only when comments is null, so an empty non-null list still shows it. The picture
	 * grid shows only for a non-empty pic list. Both adapters are notified after their lists
	 * change.
	 */
	private void initView() {

		name.setText(postEntry.getCreatorName());
		time.setText(postEntry.getCreateTimeStr());
		content.setText(postEntry.getContent());

		list.clear();
		if (postEntry.getComments() != null) {
			((View) listview.getParent()).setVisibility(View.VISIBLE);
			list.addAll(postEntry.getComments());
		} else {
			((View) listview.getParent()).setVisibility(View.GONE);
		}

		if (postEntry.getPic() != null && postEntry.getPic().size() > 0) {
			gridview.setVisibility(View.VISIBLE);
			picList.clear();
			picList.addAll(postEntry.getPic());
			bigPicList.clear();
			bigPicList.addAll(postEntry.getBigpic());
			gridViewAdapter.notifyDataSetChanged();
		} else {
			gridview.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Posts userFK and schoolFK to "/post/get/" + id. On a valid response, PostManager builds the
	 * PostEntry, isAuth and the delete button are recomputed, and initView re-renders. A failed or
	 * invalid response only dismisses the progress dialog and leaves the current view as it is.
	 */
	private void init() {
		if (!connectionBusy) {
			connectionBusy = true;
			dlg.setTitle("加载数据。。。");
			dlg.show();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", SPUtils.getInstance().getString(
					"login_uid"));
			params.addBodyParameter("schoolFK", SPUtils.getInstance().getString(
					"login_orgfk"));
			http.sendpost("/post/get/" + id, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dlg.dismiss();
							connectionBusy = false;
							// When checkHttpReuslt rejects the result, nothing more happens; the
							// dialog was already dismissed above.
							if (StringUtils
									.checkHttpReuslt(responseInfo.result)) {
								JSONObject ob = JsonUtils
										.parseToJSONObejct(responseInfo.result);
								if (ob != null) {
									PostManager postManager = new PostManager();
									postEntry = postManager.getEntry(ob);
									if (postEntry != null) {
										if (postEntry.getCreator().equals(uid)) {
											isAuth = true;
											rightBtnText
													.setVisibility(View.VISIBLE);
										} else {
											isAuth = false;
											rightBtnText
													.setVisibility(View.GONE);
										}
										initView();
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dlg.dismiss();
							connectionBusy = false;
						}
					});
		}
	}

	@OnClick({ R.id.btn_comment, R.id.btn_left, R.id.btn_left_ly,
			R.id.btn_right_text, R.id.btn_right })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment:
			submitComment();
			break;
		case R.id.btn_left:
		case R.id.btn_left_ly:
			// After any comment attempt, back leaves through returnAndRefresh instead of a plain
			// finish.
			if (isComment) {
				returnAndRefresh();
			} else {
				finish();
			}
			break;
		case R.id.btn_right:
		case R.id.btn_right_text:
			// Clicks from users who are not the creator are ignored.
			if (isAuth) {
				deletePrompt(id);
			}
			break;

		}
	}

	/**
	 * Rejects empty text with a toast. Otherwise it posts userFK, schoolFK, postFK, actionFK
	 * "CA_CMET" and the text to "/post/save/comment". A "success" flag makes it reload the post
	 * and call setkeyHide. A false flag toasts the server's msg, and a parsing exception toasts a
	 * publish-failed message.
	 */
	private void submitComment() {
		if (!connectionBusy) {
			String commentStr = tvComment.getText().toString();
			if (StringUtils.isEmpty(commentStr)) {
				ToastUtils.showLong(this, "评论内容不能为空");
			} else {
				connectionBusy = true;
				isComment = true;
				dlg.setTitle("提交中。。。");
				dlg.show();
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("userFK", uid);
				params.addBodyParameter("schoolFK", orgId);
				params.addBodyParameter("postFK", id);
				params.addBodyParameter("actionFK", "CA_CMET");
				params.addBodyParameter("content", commentStr);
				http.sendpost("/post/save/comment", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// connectionBusy must be cleared before init below runs. Otherwise
								// init's busy guard would skip the reload that shows the new
								// comment.
								connectionBusy = false;
								dlg.dismiss();
								if (StringUtils.checkHttpReuslt(responseInfo.result)) {
									try {
										JSONObject oj = JsonUtils
												.parseToJSONObejct(responseInfo.result);
										if (oj != null) {
											String msgStr = JsonUtils
													.getStringValue("msg", oj);
											String success = JsonUtils
													.getStringValue("success",
															oj);
											if (StringUtils
													.checkTrueOrFalse(success)) {
												init();
												setkeyHide();
											}else{
												ToastUtils.showLong(HomeworkDeatilActivity.this, msgStr);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastUtils.showLong(
												HomeworkDeatilActivity.this,
												"发布失败");
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								connectionBusy = false;
								dlg.dismiss();
							}
						});
			}
		}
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
	 * Posts userFK and schoolFK to "/post/delete/" + id without a progress dialog. When the
	 * response's "success" flag is true, it toasts success and leaves through returnAndRefresh. A
	 * false flag, an invalid result or a network failure toasts a failure message instead.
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
										returnAndRefresh();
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
}

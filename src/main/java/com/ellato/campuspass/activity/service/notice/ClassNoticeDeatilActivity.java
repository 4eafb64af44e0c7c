/*
 * Shows a post with its comments and images, lets any user add a comment and lets the post's
 * creator delete it. onCreate either renders a PostEntry passed in the "item" extra or, given only
 * an "id" extra, loads it through init from /post/get/{id}. Both paths set isAuth by comparing the
 * creator with the logged-in uid. initView then copies comments and picture URLs into the lists
 * the adapters read. A successful comment calls init again to reload the post. Delete goes through
 * a confirm dialog, then /post/delete/{id}. connectionBusy is shared by load, comment and delete.
 */
package com.ellato.campuspass.activity.service.notice;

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

@ContentView(R.layout.activity_album_detail)
public class ClassNoticeDeatilActivity extends BaseActivity {
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.gridview)
	private OtherGridView gridview;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.content)
	private TextView content;

	@ViewInject(R.id.listview)
	private CommentListView listview;
	@ViewInject(R.id.tv_comment)
	private TextView tvComment;
	@ViewInject(R.id.btn_comment)
	private Button btnComment;

	/**
	 * Bound to picList and bigPicList, which initView refills in place.
	 */
	private ImagesInnerGridViewAdapter gridViewAdapter;
	/**
	 * One dialog is reused for loading and submitting; its title is set before each show.
	 */
	private ProgressDialog dlg;
	/**
	 * The post being shown; it is replaced on every successful reload.
	 */
	private PostEntry postEntry;

	private String id;
	private TextAdapter adapter;
	/**
	 * The comment adapter reads this list by reference, so it is cleared and refilled, never
	 * reassigned.
	 */
	private List<CommentEntry> list;
	private String uid, orgId;
	private boolean isAuth = false;
	private boolean connectionBusy = false;
	/**
	 * Becomes true once a comment submission starts; after that the back button calls
	 * returnAndRefresh instead of finish.
	 */
	private boolean isComment = false;

	// 小图url
	private List<String> picList = new ArrayList<String>();
	// 大图url
	private List<String> bigPicList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dlg = new ProgressDialog(this);
		headTitle.setText(R.string.title_class_notice_information);
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText(R.string.action_delete);

		uid = SPUtils.getInstance().getString("login_uid");
		orgId = SPUtils.getInstance().getString("login_orgfk");

		list = new ArrayList<CommentEntry>();
		adapter = new TextAdapter(this, list);
		listview.setAdapter(adapter);

		gridViewAdapter = new ImagesInnerGridViewAdapter(context, picList, bigPicList);
		gridview.setAdapter(gridViewAdapter);

		// When present, the serialized entry is rendered at once with no request.
		postEntry = (PostEntry) getIntent().getSerializableExtra("item");

		// 只传入id时从服务器加载
		if (postEntry == null) {
			id = getIntent().getStringExtra("id");
			// With neither an entry nor a non-empty id, the screen stays unfilled.
			if (StringUtils.notEmpty(id)) {
				init();
			}
		} else {
			// id is taken from the entry so the comment and delete requests can use it.
			id = postEntry.getId();
			// 当前用户是否有操作权限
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
	 * Needs a non-null postEntry; it is called only after the entry is set.
	 */
	private void initView() {

		name.setText(postEntry.getCreatorName());
		time.setText(postEntry.getCreateTimeStr());
		content.setText(postEntry.getContent());

		// The list is cleared first, so reloading after a comment replaces comments instead of
		// duplicating them.
		list.clear();
		if (postEntry.getComments() != null) {
			((View) listview.getParent()).setVisibility(View.VISIBLE);
			list.addAll(postEntry.getComments());
			adapter.notifyDataSetChanged();
		} else {
			((View) listview.getParent()).setVisibility(View.GONE);
		}

		// The grid shows only for a non-empty small-picture list; the big-picture list is filled
		// at the same time, so the two stay matched by index.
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

	}

	/**
	 * Loads the post by id; it is skipped entirely while another request holds connectionBusy.
	 */
	private void init() {
		if (!connectionBusy) {
			connectionBusy = true;
			dlg.setTitle("加载数据。。。");
			dlg.show();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", SPUtils.getInstance().getString("login_uid"));
			params.addBodyParameter("schoolFK", SPUtils.getInstance().getString("login_orgfk"));
			http.sendpost("/post/get/" + id, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The dialog and the flag are released before parsing, so a rejected body does
					// not leave the screen blocked.
					dlg.dismiss();
					connectionBusy = false;
					// 执行成功
					if (StringUtils.checkHttpReuslt(responseInfo.result)) {
						JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
						if (ob != null) {
							PostManager postManager = new PostManager();
							postEntry = postManager.getEntry(ob);
							// A null entry from getEntry leaves the previous content and isAuth as
							// they were.
							if (postEntry != null) {
								if (postEntry.getCreator().equals(uid)) {
									isAuth = true;
									rightBtnText.setVisibility(View.VISIBLE);
								} else {
									isAuth = false;
									rightBtnText.setVisibility(View.GONE);
								}

								// 初始化界面
								initView();
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// 执行失败
					dlg.dismiss();
					connectionBusy = false;
				}
			});
		}
	}

	/**
	 * One handler covers the header buttons and the comment button, dispatching on the view id.
	 */
	@OnClick(value = { R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_text, R.id.btn_right, R.id.btn_comment })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			if (isComment) {
				returnAndRefresh();
			} else {
				finish();
			}
			break;

		case R.id.btn_right_text:
		case R.id.btn_right:
			// The confirm dialog is offered only to the creator.
			if (isAuth) {
				deletePrompt(id);
			}
			break;
		case R.id.btn_comment:
			submitComment();
			break;
		default:
			break;
		}
	}

	private void submitComment() {

		// Taps while any request is running are ignored without a message.
		if (!connectionBusy) {

			String commentStr = tvComment.getText().toString();

			// Empty text shows a toast and sends nothing.
			if (StringUtils.isEmpty(commentStr)) {
				ToastUtils.showLong(ClassNoticeDeatilActivity.this, "评论内容不能为空");
			} else {

				connectionBusy = true;
				// Set before the result is known, so back uses returnAndRefresh even if the
				// submission later fails.
				isComment = true;
				dlg.setTitle("提交中。。。");
				dlg.show();
				// 准备http服务
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("userFK", uid);
				params.addBodyParameter("schoolFK", orgId);
				params.addBodyParameter("postFK", id);
				// This fixed action value is sent as it stands with every comment.
				params.addBodyParameter("actionFK", "CA_CMET");
				params.addBodyParameter("content", commentStr);

				http.sendpost("/post/save/comment", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						connectionBusy = false;
						dlg.dismiss();
						// 执行成功
						if (StringUtils.checkHttpReuslt(responseInfo.result)) {
							try {
								JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
								if (oj != null) {
									String msgStr = JsonUtils.getStringValue("msg", oj);
									String success = JsonUtils.getStringValue("success", oj);
									// The busy flag was cleared at the top of this callback;
									// otherwise this init call would return without reloading.
									if (StringUtils.checkTrueOrFalse(success)) {
										init();
										setkeyHide();
									} else {
										// Shows the server's "msg" when "success" is judged false.
										ToastUtils.showLong(ClassNoticeDeatilActivity.this, msgStr);
									}
								}
							} catch (Exception e) {
								// The exception is printed and a failure toast is shown.
								e.printStackTrace();
								ToastUtils.showLong(ClassNoticeDeatilActivity.this, "发布失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 执行失败
						connectionBusy = false;
						dlg.dismiss();
					}
				});
			}
		}
	}

	/**
	 * The positive button calls deleteItem with the given id; the neutral one only closes the
	 * dialog.
	 */
	protected void deletePrompt(final String id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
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
	 * Does not check isAuth itself; it relies on onClick having checked it before the prompt.
	 */
	protected void deleteItem(String id) {
		if (!connectionBusy) {
			connectionBusy = true;
			// 准备http服务
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("schoolFK", orgId);
			http.sendpost("/post/delete/" + id, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					connectionBusy = false;
					// 执行成功
					if (StringUtils.checkHttpReuslt(responseInfo.result)) {
						JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
						if (ob != null) {
							// 判断json是否成功
							String success = JsonUtils.getStringValue("success", ob);
							String msg = JsonUtils.getStringValue("msg", ob);
							if (StringUtils.checkTrueOrFalse(success)) {

								ToastUtils.showLong(context, "删除成功");
								// On success this calls the inherited returnAndRefresh.
								returnAndRefresh();
							} else {
								ToastUtils.showLong(context, "删除失败:" + msg);
							}
						}

					} else {
						// Reached when checkHttpReuslt rejects the raw body.
						ToastUtils.showLong(context, "删除失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// 执行失败
					connectionBusy = false;
					ToastUtils.showLong(context, "删除失败:" + msg);
				}
			});
		} else {
			// Shown when a load, comment or another delete is still running.
			ToastUtils.showLong(context, "正在执行中，请稍后。。。");
		}
	}
}

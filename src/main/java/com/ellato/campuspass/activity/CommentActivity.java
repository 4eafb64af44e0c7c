/*
 * Posts a comment on one item. The item id arrives in the intent under id, and the user and school
 * ids come from stored preferences. Submitting sends them with the text to the comment-save
 * endpoint. When the server reports success, returnAndRefresh is called; otherwise the server's
 * msg is shown.
 */
package com.ellato.campuspass.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseActivity {
	@ViewInject(R.id.tv_comment)
	private TextView tvComment;
	private String refId;
	private String orgId;
	private String uid;
	private String userName;
	@ViewInject(R.id.btn_comment)
	private Button btnComment;
	@ViewInject(R.id.view)
	private View view;
	/**
	 * True while a submit request is pending; submitComment ignores taps until a callback clears
	 * it.
	 */
	private Boolean connectionBusy = false;
	private ProgressDialog dlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// login_orgfk, login_uid and login_name are read once, when the screen is created.
		orgId = SPUtils.getInstance().getString("login_orgfk");
		uid = SPUtils.getInstance().getString("login_uid");
		userName = SPUtils.getInstance().getString("login_name");
		refId = getIntent().getStringExtra("id");
		dlg = new ProgressDialog(this);
		Message message = new Message();
		message.what = 0x123;
	}

	/**
	 * The send button submits; tapping the area bound to view closes the screen without posting.
	 */
	@OnClick({R.id.btn_comment,R.id.view})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_comment:
				submitComment();
				break;
			case R.id.view:
				finish();
			default:
				break;
		}
	}

	private void submitComment() {
		if (!connectionBusy) {
			String commentStr = tvComment.getText().toString();
			// Empty text shows a toast and sends nothing, so connectionBusy stays false.
			if (StringUtils.isEmpty(commentStr)) {
				ToastUtils.showLong(this,"评论内容不能为空");
			}else {
				connectionBusy = true;
				HttpUtils http = new HttpUtils();
				/*
				* * @parm actionFk 类别
				*	@parm content  操作内容
				*	@parm postFk	消息id
				*  @parm userFk	用户Fk
				*  @parm schoolFk 公共帐号FK
				* */
				RequestParams params = new RequestParams();
				params.addBodyParameter("userFK", uid);
				params.addBodyParameter("schoolFK", orgId);
				params.addBodyParameter("postFK", refId);
				// CA_CMET is a fixed action code sent with every comment.
				params.addBodyParameter("actionFK", "CA_CMET");
				params.addBodyParameter("content", commentStr);
				http.sendpost("/post/save/comment",params,new RequestCallBack<String>(){

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Cleared first, so any reply, even one that fails the result check, lets
						// the user submit again.
						connectionBusy = false;
						if((StringUtils.checkHttpReuslt(responseInfo.result))) {
							try {
								JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
								if (oj != null) {
									String msgStr = JsonUtils.getStringValue("msg", oj);
									String success = JsonUtils.getStringValue("success", oj);
									// success is tested with checkTrueOrFalse; a false value shows
									// the server's msg and the screen stays open.
									if (StringUtils.checkTrueOrFalse(success)) {
										returnAndRefresh();
									} else {
										ToastUtils.showLong(CommentActivity.this, msgStr);
									}
								}
							}catch (Exception e){
								// A parse error or any other exception in this block shows a
								// failure toast.
								e.printStackTrace();
								ToastUtils.showLong(CommentActivity.this,"发布失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only re-enables submitting; no message is shown.
						connectionBusy = false;
					}
				});
			}
		}
	}
}

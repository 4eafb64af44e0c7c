/*
 * Lets the user type a feedback message and submit it as a POST_CSRV post with a fixed title.
 * savePost sends the form asynchronously. It sets conntentionBusy first so that a second tap shows
 * a toast instead of posting again, and both callbacks clear the flag. When the reply's success
 * field checks true, the screen calls returnAndRefresh. Otherwise the server's msg is shown as a
 * long toast.
 */
package com.ellato.campuspass.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

@ContentView(R.layout.activity_feedback_new)
public class FeedbackNewActivity extends BaseActivity{
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	@ViewInject(R.id.content)
	private EditText content;
	
	/**
	 * Guards against duplicate submits. It is true only between a send and its callback.
	 */
	private boolean  conntentionBusy = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText("提交意见");
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText(R.string.action_submit);
		rightBtnText.setVisibility(View.VISIBLE);
		
	}
	
	@OnClick({R.id.btn_left_ly,R.id.btn_left,R.id.btn_right,R.id.btn_right_text})
	protected void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right_ly:
		case R.id.btn_right_text:
			savePost();
			break;

		default:
			break;
		}
	}
	
	private void savePost(){
		if(!conntentionBusy){
			conntentionBusy = true;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// The user id is read through SPUtils under the login_uid key, not taken from the base
			// class.
			params.addBodyParameter("userFK",SPUtils.getInstance().getString("login_uid"));
			params.addBodyParameter("title","意见反馈");
			// The text is sent exactly as typed, so an empty box is submitted too.
			params.addBodyParameter("content",content.getText().toString());
			params.addBodyParameter("type", "POST_CSRV");
			// notifyIds is always sent as an empty string.
			params.addBodyParameter("notifyIds","");
			http.sendpost("/post/save", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The flag is cleared before the result is checked, so the user can retry
					// whatever the outcome.
					conntentionBusy = false;
					// A reply that fails checkHttpReuslt shows no message and leaves the user on
					// the form.
					if(StringUtils.checkHttpReuslt(responseInfo.result)){
						JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
						String success = JsonUtils.getStringValue("success", ob);
						String msg = JsonUtils.getStringValue("msg", ob);
						if(StringUtils.checkTrueOrFalse(success)){
							returnAndRefresh();
						}else{
							ToastUtils.showLong(context, msg);
						}
					}
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A network failure only clears the flag, with no message, so the user can tap
					// submit again.
					conntentionBusy = false;
				}
			});
		}else{
			ToastUtils.showLong(this,"正在提交中。。。");
		}
		
	}
	
}

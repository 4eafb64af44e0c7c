/*
 * Shows a pull-to-refresh list of the user's feedback posts and opens a form for writing a new
 * one. The base list activity calls asyncLoadList with a page number. That method posts the user
 * id, the POST_CSRV type and the page to the manager list endpoint through PostManager, then
 * records the reported total in pageCount. getAdapter wraps the entries in a SystemNoticeAdapter.
 * When the form comes back with result code 1, onRefresh is called.
 */
package com.ellato.campuspass.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.activity.BaseSwipeRefreshActivity;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.SystemNoticeAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;

import java.util.List;

@ContentView(R.layout.activity_base_swiperefresh)
public class FeedbackActivity extends BaseSwipeRefreshActivity<PostEntry>{
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText("意见反馈");
		// The right side shows a text button instead of the image button.
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText("反馈");
		rightBtnText.setVisibility(View.VISIBLE);
		
	}

	@OnClick({R.id.btn_left_ly,R.id.btn_left,R.id.btn_right_ly,R.id.btn_right_text})
	protected void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right_ly:
		case R.id.btn_right_text:
			Intent intent = new Intent(FeedbackActivity.this,FeedbackNewActivity.class);
			// Request code 1 is never checked on return, because onActivityResult looks only at
			// the result code.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than 1, such as a cancelled form, leaves the list untouched.
		switch (resultCode) {
		case 1:
			onRefresh();
			break;

		default:
			break;
		}
	}

	/**
	 * Tapping a feedback entry does nothing.
	 */
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
		return new SystemNoticeAdapter(getBaseContext(), list);
	}
	
	@Override
	protected List<PostEntry> asyncLoadList(int page, int action) {
		PostManager postManager = new PostManager(getAlreadyList());
		RequestParams params = new RequestParams();
		// uid comes from the base class, so the list holds only this user's POST_CSRV posts.
		params.addBodyParameter("userFK",uid);
		params.addBodyParameter("type", "POST_CSRV");
		params.addBodyParameter("pageNo", page+"");
		List<PostEntry> list = postManager.sendWithDefault("/post/list/manager", params);
		// pageCount is read from the manager after the request, so it reflects the reply for this
		// page.
		pageCount = postManager.getTotalCount();
		return list;
	}

}

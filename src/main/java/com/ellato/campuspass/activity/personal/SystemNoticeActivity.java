/*
 * Lists system notices in a swipe-refresh screen built on BaseSwipeRefreshActivity. asyncLoadList
 * takes a page number and synchronously posts the inherited uid, the type "POST_7ANN" and that
 * page to "/post/list3". It passes the reply and the entries from getAlreadyList to PostManager
 * and stores the manager's total count in pageCount. getAdapter wraps the entries it is given in a
 * SystemNoticeAdapter, and the back controls close the screen.
 */
package com.ellato.campuspass.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.activity.BaseSwipeRefreshActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.SystemNoticeAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知
 *
 */
@ContentView(R.layout.activity_base_swiperefresh)
public class SystemNoticeActivity extends BaseSwipeRefreshActivity<PostEntry> {
	/**
	 * 头标题
	 */
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	/**
	 * 功能按钮
	 */
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText("系统通知");

		rightBtn.setVisibility(View.GONE);
	}

	/**
	 * 控件点击事件
	 * 
	 * @param view
	 */
	@OnClick({ R.id.btn_left_ly, R.id.btn_left })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
		return new SystemNoticeAdapter(this.getBaseContext(), list);
	}

	@Override
	protected List<PostEntry> asyncLoadList(int page, int action) {
		// Stays null when the request or the read throws before the list is created; once it is
		// created, an empty list comes back if PostManager yields none.
		List<PostEntry> list = null;
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("type", "POST_7ANN");
			params.addBodyParameter("pageNo", page + "");
			// Synchronous request: this call waits for the reply, and its stream is read into a
			// string right away.
			ResponseStream response = http.sendSyncPost("/post/list3", params);
			String result = response.readString();
			// A null reply returns null directly, without touching pageCount.
			if (result == null) {
				return null;
			}
			list = new ArrayList<PostEntry>();
			
            PostManager manager = new PostManager(result, getAlreadyList());

			// pageCount is updated from the manager even when its list is null.
			this.pageCount = manager.getTotalCount();
			if (manager.getList() != null) {
				list = manager.getList();
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}

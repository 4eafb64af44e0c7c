/*
 * Lists, page by page with pull-to-refresh, the activity posts the user takes part in. The base
 * list activity calls asyncLoadList with a page number. That method posts the user id and page
 * synchronously to the my-activity endpoint and hands the reply to PostManager with the entries
 * already loaded. It then stores the total count in pageCount and returns the parsed entries,
 * which getAdapter shows through an ActivityAdapter.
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
import com.ellato.campuspass.adapter.ActivityAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_base_swiperefresh)
public class MyActivity extends BaseSwipeRefreshActivity<PostEntry>{
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rightBtn.setVisibility(View.GONE);
		headTitle.setText("我参与的活动");
	}

	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		

	}
	
	@OnClick({R.id.btn_left_ly,R.id.btn_left})
	protected void onClick(View v){
		// Both back targets just close the screen.
		finish();
	}

	@Override
	public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
		return new ActivityAdapter(getBaseContext(), list);
	}
	
	@Override
	protected List<PostEntry> asyncLoadList(int page, int action) {
		// Stays null when the request throws or readString gives null. A reply with no entries
		// gives an empty list instead.
		List<PostEntry> list = null;
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK",uid);
			params.addBodyParameter("pageNo", page+"");
			// The call is synchronous and blocks the thread running asyncLoadList until the reply
			// is read.
			ResponseStream response = http.sendSyncPost("/post/list/activity/my",params);
			String result = response.readString();
			if(result!=null){
				list = new ArrayList<PostEntry>();
				PostManager postManager = new PostManager(result,getAlreadyList());
				pageCount = postManager.getTotalCount();
				// A null list from the manager leaves the returned list empty but not null.
				if(postManager.getList()!=null){
					list.addAll(postManager.getList());
				}
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	

}

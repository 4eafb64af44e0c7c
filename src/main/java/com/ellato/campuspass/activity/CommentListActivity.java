/*
 * Shows every comment on one post as a single-page swipe-refresh list. onCreate reads the post id
 * from the "id" extra. The base class then calls asyncLoadList, which posts the inherited uid and
 * orgId fields to the post endpoint, parses the reply into a PostEntry and passes its comments to
 * the CommentAdapter built in getAdapter. Item clicks do nothing, and either back button closes
 * the screen.
 */
package com.ellato.campuspass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.adapter.JBaseAdapter;
import com.jk.ui.activity.BaseSwipeRefreshActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.CommentAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.CommentEntry;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史评论：帖子（extra id）的全部评论，取自 /post/get/{id} 的 comments
 */
@ContentView(R.layout.activity_base_swiperefresh)
public class CommentListActivity extends BaseSwipeRefreshActivity<CommentEntry> {
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;

	/**
	 * Set in onCreate before any load; asyncLoadList appends it to the request path.
	 */
	private String postId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postId = getIntent().getStringExtra("id");
		headTitle.setText(R.string.history_comment);
		rightBtn.setVisibility(View.GONE);
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left })
	private void onClick(View v) {
		finish();
	}

	@Override
	public void OnItemClick(AdapterView<?> listView, View v, int index, long id) {
	}

	@Override
	public JBaseAdapter<CommentEntry> getAdapter(List<CommentEntry> list) {
		return new CommentAdapter(this, list);
	}

	@Override
	protected List<CommentEntry> asyncLoadList(int page, int action) {
		// 评论随帖子一次返回，只有一页
		pageCount = 1;
		// pageCount is forced to 1 so the base class sees a single page; any later page request
		// returns null without touching the network.
		if (page > 1) {
			return null;
		}
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("schoolFK", orgId);
			// sendSyncPost blocks until the reply arrives and returns its stream, which is read
			// whole as a string.
			ResponseStream response = new HttpUtils().sendSyncPost("/post/get/" + postId, params);
			JSONObject ob = JsonUtils.parseToJSONObejct(response.readString());
			// A reply that does not parse, or a post with no comments, gives an empty list rather
			// than null.
			PostEntry post = ob == null ? null : new PostManager().getEntry(ob);
			List<CommentEntry> list = new ArrayList<CommentEntry>();
			if (post != null && post.getComments() != null) {
				list.addAll(post.getComments());
			}
			return list;
		} catch (Exception e) {
			// Any network or parse failure is printed and returned as null, unlike the empty list
			// for a post without comments.
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Announcement list on a swipe-menu ListView. Each row gets one red delete button, and it deletes
 * the post only when the post's creator equals the logged-in uid. The headlines_index argument
 * picks the endpoint: "0" reads /post/list/annce, and other values read /post/list/manager. Each
 * load posts userFK, schoolFK, pageNo and POST_SANN through a PostManager given getAlreadyList(),
 * and the total is kept in pageCount. Deletes post to /post/delete/ plus the id, allow one request
 * at a time through connectionBusy, and refresh on success. Row taps mark the post read and open
 * ClassNoticeActivity with the post's fields; a result code of 1 from another screen refreshes the
 * list.
 */
package com.ellato.campuspass.ui.fragment.announcement;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.jk.adapter.JBaseAdapter;
import com.jk.ui.fragment.BaseSwipeListFragment;
import com.jk.ui.widget.listview.swipemenulistview.SwipeMenu;
import com.jk.ui.widget.listview.swipemenulistview.SwipeMenuCreator;
import com.jk.ui.widget.listview.swipemenulistview.SwipeMenuItem;
import com.jk.ui.widget.listview.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.announce.PublishAnnounceActivity;
import com.ellato.campuspass.activity.service.notice.ClassNoticeActivity;
import com.ellato.campuspass.adapter.NewsNormalAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.DataTools;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.List;

public class AnnSwipeListFragment extends BaseSwipeListFragment<PostEntry> {

	private String postType = "POST_SANN";
	private String headlinesindex = "headlines_index";
	private String type = "0";// 0:公告;1:学校发布;
	private String url = "";
	/**
	 * True from the moment a delete request is sent until its callback runs. While it is set,
	 * further deletes only show a wait toast.
	 */
	private boolean connectionBusy = false;

	/**
	 * Instance factory that stores index under headlines_index. onCreate reads it back with no
	 * null check, so fragments should come from here.
	 */
	public AnnSwipeListFragment newInstance(String index) {
		AnnSwipeListFragment f = new AnnSwipeListFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString(headlinesindex, index);
		f.setArguments(mBundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// uid is loaded from the login_uid preference here, before the swipe-menu handler compares
		// it with each post's creator.
		uid = SPUtils.getInstance(context).getString("login_uid");
		type = getArguments().getString(headlinesindex);
		// Loads the read markers kept under isread_news, the same key OnItemClick writes.
		getAlreadyRead("isread_news");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				//1.创建"删除"item
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				// Fixed red background, width of 90 dp converted to pixels through
				// DataTools.dp2px, and a delete icon.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(DataTools.dp2px(context, 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				//2.添加到menu中
				menu.addMenuItem(deleteItem);
			}
		};
		//为ListView设置MenuCreator
		mListView.setMenuCreator(creator);
		// index is the button's place in the opened menu. The creator adds only one button, so
		// case 0 is the delete.
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				PostEntry item = getItem(position);

				switch (index){
					case 0:
						// equals is called on getCreator(), so each post must carry a creator.
						// Posts made by other users only get a no-permission toast.
						if(item.getCreator().equals(uid)){
							delete(item);
						}else{
							ToastUtils.showLong(context, "你没有权限");
						}
						break;
				}
			}
		});
		//滑动的监听
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

	}

	/**
	 * Sends userFK and the orgId field as schoolFK to /post/delete/ followed by the post id.
	 */
	private void delete(PostEntry item) {
		if (!connectionBusy) {
			connectionBusy = true;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("schoolFK", orgId);
			http.sendpost("/post/delete/" + item.getId(), params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							// The flag is cleared before the body is checked, so one reply of any
							// kind frees the next delete.
							connectionBusy = false;
							// The delete succeeds only when checkHttpReuslt passes, the body
							// parses to a JSON object and success passes checkTrueOrFalse; then
							// the list reloads. A null parse result shows no toast.
							if (StringUtils.checkHttpReuslt(responseInfo.result)) {
								JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
								if (ob != null) {
									String success = JsonUtils.getStringValue("success", ob);
									String msg = JsonUtils.getStringValue("msg", ob);
									if (StringUtils.checkTrueOrFalse(success)) {
										ToastUtils.showLong(context, "删除成功");
										onRefresh();
									} else {
										ToastUtils.showLong(context, "删除失败:" + msg);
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
							ToastUtils.showLong(context, "删除失败:" + msg);
						}
					});
		} else {
			ToastUtils.showLong(context, "正在执行中，请稍后。。。");
		}
	}

	@Override
	public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
		// Every mode uses the plain two-argument adapter. Deleting goes through the swipe menu,
		// not an adapter callback.
		return new NewsNormalAdapter(context, list);
	}

	@Override
	protected List<PostEntry> asyncLoadList(int page, int action) {
		final HttpUtils http = new HttpUtils();
		// url is rebuilt on every load from type: "0" reads announcements, and any other value
		// reads the manager list.
		if (type.equals("0")) {
			url = "/post/list/annce";
		} else {
			url = "/post/list/manager";
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userFK", uid);
		// The listing sends login_orgfk from preferences as schoolFK, while delete sends the orgId
		// field.
		params.addBodyParameter("schoolFK",
				SPUtils.getInstance().getString("login_orgfk"));
		// The page number is sent as text, so page 3 becomes "3".
		params.addBodyParameter("pageNo", page + "");
		params.addBodyParameter("type", postType);

		PostManager pm = new PostManager(getAlreadyList());
		List<PostEntry> list = pm.sendWithDefault(url, params);
		// PostManager's total goes into the base class's pageCount for paging.
		pageCount = pm.getTotalCount();
		return list;
	}

	@Override
	@OnItemClick(R.id.alwaysDefaultList)
	public void OnItemClick(AdapterView<?> parent, View view,final int position,
			long id) {
		PostEntry item = mDataList.get(position);
		if (item != null) {
			if (!item.isRead()) {
				// An unread post is saved as read under isread_news and the list is redrawn before
				// the detail screen opens.
				saveAlreadyRead(item.getId(), "isread_news", true);
				notifyRefresh();
			}
			Intent intent = new Intent(getActivity(),
					ClassNoticeActivity.class);
			intent.putExtra("id", item.getId() + "");
			// Besides the id and caption, the title, content, parentFk as orgName and the creation
			// time go with the intent, so the detail screen gets the post's data directly.
			intent.putExtra("title", item.getTitle());
			intent.putExtra("captionid",
					R.string.title_school_announcement);
			intent.putExtra("content", item.getContent());
			intent.putExtra("orgName",
					item.getParentFk());
			intent.putExtra("createdate", item.getCreateTime());
			startActivity(intent);
		}
	}

	@OnClick({R.id.top, R.id.top_call})
	private void add(View v) {
		Intent intent = new Intent(context, PublishAnnounceActivity.class);
		intent.putExtra("notice_type", "notice_school");
		// Uses request code 1. onActivityResult below refreshes only when the returned result code
		// is 1.
		startActivityForResult(intent, 1);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode, so any screen that returns result 1
		// triggers onRefresh, and other results are ignored here.
		switch (resultCode) {
			case 1:
				onRefresh();
				break;
			default:
				break;
		}
	}
}

/*
 * Swipe-refresh list of PostEntry posts whose mode comes from the headlines_index argument. With
 * "0" it loads /post/list/annce and uses a plain adapter. Any other value loads /post/list/manager
 * and uses an adapter whose delete callback opens a confirm dialog. asyncLoadList posts userFK,
 * schoolFK, pageNo and the fixed type POST_SANN through a PostManager given getAlreadyList(), and
 * it stores the total in pageCount. A delete posts to /post/delete/ plus the id, runs one request
 * at a time behind connectionBusy, and refreshes on success. Tapping a row marks it read and opens
 * ClassNoticeActivity; the top buttons open PublishAnnounceActivity.
 */
package com.ellato.campuspass.ui.fragment.announcement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.jk.adapter.JBaseAdapter;
import com.jk.ui.fragment.BaseSwipeRefreshFragment;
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
import com.ellato.campuspass.adapter.JBaseAdapterCallbackListener;
import com.ellato.campuspass.adapter.NewsNormalAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.List;

public class AnnListFragment extends BaseSwipeRefreshFragment<PostEntry> {

	private NewsNormalAdapter adapter;
	private String postType = "POST_SANN";
	private String headlinesindex = "headlines_index";
	private String type = "0";// 0:公告;1:学校发布;
	private String url = "";
	/**
	 * Set when a delete request starts and cleared in both onSuccess and onFailure. While it is
	 * true, another delete only shows a wait toast.
	 */
	private boolean connectionBusy=false;

	public NewsNormalAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(NewsNormalAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Fragments should be made here, because onCreate and getAdapter read headlines_index from
	 * getArguments() with no null check.
	 */
	public AnnListFragment newInstance(String index) {
		AnnListFragment f = new AnnListFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString(headlinesindex, index);
		f.setArguments(mBundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the read markers kept under isread_news, the same key OnItemClick saves to.
		type = getArguments().getString(headlinesindex);
		getAlreadyRead("isread_news");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the list, so coming back from the publish or detail screen shows
		// current data.
		onRefresh();
	}

	@Override
	public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
		type = getArguments().getString(headlinesindex);
		// With "0" the plain adapter is used. Any other value, for example "1", gets the
		// three-argument adapter with a listener, and only that listener's delete does anything.
		// The adapter is also kept in the field.
		if (type.equals("0")) {
			adapter = new NewsNormalAdapter(context, list);
		} else {
			adapter = new NewsNormalAdapter(context, list, true);
			adapter.setListener(new JBaseAdapterCallbackListener<PostEntry>() {
				@Override
				public void onHandelClick(PostEntry item) {

				}

				@Override
				public void delete(PostEntry item) {
					deletePrompt(item.getId());
				}

				@Override
				public void addComment(PostEntry item) {

				}
			});
		}
		return adapter;
	}

	/**
	 * Light-themed confirm dialog. Only the positive button calls deleteItem; the neutral button
	 * just dismisses.
	 */
	protected void deletePrompt(final String id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialog.setTitle("是否删除？");
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteItem(id);
					}
				});

		dialog.setNeutralButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	/**
	 * Posts userFK and the orgId field as schoolFK to /post/delete/ followed by the id, for
	 * example /post/delete/42.
	 */
	protected void deleteItem(final String id) {
		if(!connectionBusy){
			connectionBusy=true;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();			
			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("schoolFK", orgId);
			http.sendpost("/post/delete/"+id, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// The flag is cleared before the response is checked, so a later
								// delete can run whatever the reply holds.
								connectionBusy=false;
								// The delete counts as done only when checkHttpReuslt passes, the
								// body parses to a JSON object and its success field passes
								// checkTrueOrFalse; only then does the list refresh. If parsing
								// returns null, no toast is shown.
								if (StringUtils.checkHttpReuslt(responseInfo.result)) {
									JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
									if (ob != null) {
										String success = JsonUtils.getStringValue("success", ob);
										String msg = JsonUtils.getStringValue("msg", ob);
										if(StringUtils.checkTrueOrFalse(success)){
											ToastUtils.showLong(context, "删除成功");	
											onRefresh();
										}else{
											ToastUtils.showLong(context, "删除失败:"+msg);	
										}
									}
								}else{
									ToastUtils.showLong(context, "删除失败");	
								}								
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								connectionBusy=false;
								ToastUtils.showLong(context, "删除失败:"+msg);
							}
						});
		}else{
			ToastUtils.showLong(context, "正在执行中，请稍后。。。");
		}
	}

	@Override
	protected List<PostEntry> asyncLoadList(int page, int action) {
		final HttpUtils http = new HttpUtils();
		// url is recomputed on every load from type: "0" reads announcements, and anything else
		// reads the manager list.
		if (type.equals("0")) {
			url = "/post/list/annce";
		} else {
			url = "/post/list/manager";
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userFK", uid);
		// The school id for listing comes from the login_orgfk preference, while deleteItem sends
		// the orgId field.
		params.addBodyParameter("schoolFK",
				SPUtils.getInstance().getString("login_orgfk"));
		// The page number is sent as a decimal string, so page 2 becomes "2".
		params.addBodyParameter("pageNo", page + "");
		params.addBodyParameter("type", postType);
		
		PostManager pm = new PostManager(getAlreadyList());
		List<PostEntry> list=pm.sendWithDefault(url, params);
		// The total reported by PostManager is kept in the base class's pageCount for paging.
		pageCount=pm.getTotalCount();
		return list;
	}

	@Override
	@OnItemClick(R.id.alwaysDefaultList)
	public void OnItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		PostEntry item = mDataList.get(position);
		if (item != null) {
			if (!item.isRead()) {
				// An unread item is saved as read under isread_news and the list is redrawn before
				// the detail screen opens. Items already read skip this step.
				saveAlreadyRead(item.getId(), "isread_news", true);
				notifyRefresh();
			}
			Intent intent = new Intent(getActivity(),
					ClassNoticeActivity.class);
			// Only the id, as a string, and the caption resource are passed. The detail screen
			// gets nothing else about the post.
			intent.putExtra("id", item.getId() + "");
			intent.putExtra("captionid",
					R.string.title_school_announcement);
			startActivity(intent);
		}
	}
	@OnClick({ R.id.top, R.id.top_call })
	private void add(View v) {
		Intent intent = new Intent(context, PublishAnnounceActivity.class);
		intent.putExtra("notice_type", "notice_school");
		// Uses request code 1. This class has no onActivityResult, so the refresh in onResume is
		// what shows a newly published post on return.
		startActivityForResult(intent, 1);
	}
}

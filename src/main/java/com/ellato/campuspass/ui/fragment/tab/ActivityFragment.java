/*
 * Shows the activity tab: a swipe-refreshable, paged list of activity posts loaded synchronously
 * from one endpoint, and opens a screen that matches each post's type when tapped. A tap first
 * clears the hot marker for that type and asks MainActivity to update its unread label. It then
 * sends red-packet posts to RedPaperActivity with the content as URL, vote posts to VoteActivity
 * by id, and any other type to a web view built from the post id. Title and icon id are plain
 * fields read back through the overridden accessors.
 */
package com.ellato.campuspass.ui.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.fragment.BaseSwipeRefreshFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.activity.WebViewActivity;
import com.ellato.campuspass.activity.activity.RedPaperActivity;
import com.ellato.campuspass.activity.activity.VoteActivity;
import com.ellato.campuspass.adapter.ActivityAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends BaseSwipeRefreshFragment<PostEntry> {
	/**
	 * Injected by ViewUtils.inject in onCreateView, so it is set before onViewCreated writes the
	 * title into it.
	 */
	@ViewInject(R.id.head_title)
	private TextView headTitle;


	private String title;

	private int iconId;


	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int getIconId() {
		return iconId;
	}

	@Override
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The layout must contain head_title and the listview id used by the click handler.
		View v = inflater.inflate(R.layout.fragment_tab_3, container, false);
		v.setBackgroundResource(R.color.gray0);
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		headTitle.setText(R.string.title_activity);
		mListView.setDivider(getResources().getDrawable(R.color.white));
	}

	@Override
	@OnItemClick(R.id.listview)
	public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item shows a toast and returns before getTypeFk is read.
		PostEntry item = getItem(position);
		if (item == null) {
			ToastUtils.showLong(context, "链接不存在。");
			return;
		}
		// Clears the hot marker for the tapped post's type before opening it; types other than
		// these four leave every marker untouched. getTypeFk must not be null here, since equals
		// is called on it.
		if( item.getTypeFk().equals("POST_NPKT")){
			SPUtils.getInstance().clearHot("ms_red_paper_normal");
		} else if( item.getTypeFk().equals("POST_RPKT")){
			SPUtils.getInstance().clearHot("ms_red_paper_luck");
		}else if( item.getTypeFk().equals("POST_VOT")){
			SPUtils.getInstance().clearHot("ms_vote");
		} else if( item.getTypeFk().equals("POST_PTY")){
			SPUtils.getInstance().clearHot("ms_activity");
		}
		((MainActivity)getActivity()).updateUnreadLabel();
		if (item == null) {
			ToastUtils.showLong(context, "链接不存在。");
		} else {
			// Both red-packet types open RedPaperActivity with the content field as the URL; empty
			// content shows a toast instead.
			if (item.getTypeFk().equals("POST_NPKT") || item.getTypeFk().equals("POST_RPKT")) {
				if (StringUtils.notEmpty(item.getContent())) {
					Intent intent = new Intent(getActivity(), RedPaperActivity.class);
					intent.putExtra("url", item.getContent());
					intent.putExtra("title", item.getTitle());
					startActivity(intent);
				} else {
					ToastUtils.showLong(context, "链接不存在。");
				}
			} else if (item.getTypeFk().equals("POST_VOT")) {

				Intent intent = new Intent(getActivity(), VoteActivity.class);
				intent.putExtra("id", item.getId());
				intent.putExtra("name", item.getTitle());
				startActivity(intent);

			} else {
				// For other types, non-empty content only gates the tap; the page shown is built
				// from the post id, not from the content.
				if (StringUtils.notEmpty(item.getContent())) {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", "http://www.campus-app.example:88/srvzxt/post/free/show?id=" + item.getId());
					intent.putExtra("title", item.getSchoolName());
					intent.putExtra("name", item.getTitle());
					startActivity(intent);
				} else {
					ToastUtils.showLong(context, "链接不存在。");
				}
			}


		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Calls notifyRefresh on every resume, including the first, without fetching a new page.
		notifyRefresh();
	}


	@Override
	public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
		return new ActivityAdapter(getActivity(), list);
	}


	@Override
	protected List<PostEntry> asyncLoadList(final int page, final int action) {

		// Returns null when the request throws or gives no body, and an empty list when the body
		// holds no entries; pageCount changes only when a body was read.
		List<PostEntry> list = null;
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("pageNo", page + "");

			ResponseStream response = http.sendSyncPost("/post/list/activity/all", params);
			String result = response.readString();
			if (result != null) {

				list = new ArrayList<PostEntry>();
				// Parses the raw reply against the stored read list; its total count becomes the
				// inherited pageCount.
				PostManager pm = new PostManager(result, getAlreadyList());
				pageCount = pm.getTotalCount();
				if (pm.getList() != null) {
					list.addAll(pm.getList());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}

/*
 * Lists posts of one type, chosen by the argument stored under headlinesindex, through the
 * swipe-refresh base list's getAdapter and asyncLoadList hooks. Page 1 first fetches an ad header
 * entry, then the posts, whose endpoint depends on the type. Tapping a post clears that type's hot
 * key, updates the main unread label, records the post as read and opens it in WebViewActivity; a
 * result with request code 1 triggers a refresh. The adapter's ad pager turns automatically from
 * onResume until onDestroy.
 */
package com.ellato.campuspass.ui.fragment.headlines;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.fragment.BaseSwipeRefreshFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.activity.WebViewActivity;
import com.ellato.campuspass.adapter.NewsTouTiao2Adapter;
import com.ellato.campuspass.adapter.NewsTouTiaoAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostADEntry;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 头条新闻列表
 * 
 */
public class QiLinListViewFragment extends BaseSwipeRefreshFragment<PostADEntry> {
	private  NewsTouTiaoAdapter adapter ;
	private String  headlinesindex="headlines_index";// 保存传递过来的参数值标识
	/**
	 * Holds only until onCreateView replaces it with the argument, which requires arguments as set
	 * by newInstance.
	 */
	private String postType = "POST_ACL"; // 新闻的类型

	public NewsTouTiaoAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(NewsTouTiaoAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Builds and returns a separate fragment; the instance it is called on is not changed.
	 */
	public QiLinListViewFragment newInstance(String index) {
		QiLinListViewFragment f = new QiLinListViewFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString(headlinesindex,index);
		f.setArguments(mBundle);
		return f;
	}
	



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//读取缓存中已读信息
		getAlreadyRead("isread_news");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_toutiao, null);
		ViewUtils.inject(this, view);
		postType = getArguments().getString(headlinesindex);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		loadList(1, 1);
	}

	@Override
	public JBaseAdapter<PostADEntry> getAdapter(List<PostADEntry> list) {
		// Only POST_FHOT gets NewsTouTiao2Adapter; the field keeps it so the click and lifecycle
		// code can reach its ad pager.
		if (getArguments().getString(headlinesindex).equals("POST_FHOT")) { // 家庭热点
			adapter = new NewsTouTiao2Adapter(context, list);
		} else {
			adapter = new NewsTouTiaoAdapter(context, list);
		}
		return adapter;
	}

	@Override
	protected List<PostADEntry> asyncLoadList(int page, int action) {
		List<PostADEntry> list = new ArrayList<PostADEntry>();
		// Only the first page carries the ad header, placed at index 0 ahead of the posts.
		if (page == 1) {
			// 取广告内容
			HttpUtils adhttp = new HttpUtils();
			RequestParams adparams = new RequestParams();
			try {
				adparams.addBodyParameter("pageNo", page + "");
				adparams.addBodyParameter("userFK", uid);
				adparams.addBodyParameter("schoolFK", orgId);
				adparams.addBodyParameter("type", postType);
				ResponseStream adrespone = adhttp.sendSyncPost("/post/list/ad", adparams);
				String adresult = adrespone.readString();
				PostManager adpm = new PostManager();
				PostADEntry adHead = adpm.convertToADHead(adresult);
				if (adHead != null) list.add(adHead);
			} catch (HttpException e) {
				e.printStackTrace();
				// A failed ad request returns at once, so that page 1 has no posts either.
				return list;
			} catch (IOException e) {
				e.printStackTrace();
				return list;
			}
		}
		
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("pageNo", page + "");
			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("schoolFK", orgId);
			params.addBodyParameter("type", postType);
			ResponseStream response;
			// POST_ACL reads the news endpoint and every other type news2, with the same
			// parameters.
			if (postType.equals("POST_ACL")) {
				response = http.sendSyncPost("/post/list/news", params);
			} else {
				response = http.sendSyncPost("/post/list/news2", params);
			}
			String result = response.readString();
			
			// An empty body returns null, whereas an exception returns whatever was gathered, e.g.
			// only the ad header.
			if(StringUtils.isEmpty(result)){
				return null;
			}
			PostManager pm = new PostManager(getAlreadyList());
			list.addAll(pm.convertToADBody(result));
			// Sets the inherited pageCount from the response's total.
			pageCount = pm.getTotalCount();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	@OnItemClick(R.id.listview)
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PostADEntry item = mDataList.get(position);
		// Entries whose getItem() is null cannot be opened, so a toast is shown instead.
		if(item.getItem()==null){
			ToastUtils.showShort(context,"网页地址不存在,无法打开新闻!");
			return;
		}
		String urlStr = item.getItem().getContent();
		// Clears the hot key for this type before the unread label is recalculated.
		if (postType.equals("POST_ACL")) {
			SPUtils.getInstance().clearHot("ms_article");
		} else if (postType.equals("POST_FHOT")) {
			SPUtils.getInstance().clearHot("ms_fimaly_hot");
		} else if (postType.equals("POST_SHOT")) {
			SPUtils.getInstance().clearHot("ms_school_hot");
		}
		
		// 更新红色主图标
		((MainActivity)getActivity()).updateUnreadLabel();
		
		//判断是否已读，已读取出，未读存储缓存
		if(!item.getItem().isRead()){
			// Marks the entry in memory and saves its id under isread_news, the key read in
			// onCreate.
			item.getItem().setRead(true);
			this.saveAlreadyRead(item.getItem().getId(),"isread_news",false);
		}
		
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", item.getItem().getSchoolName());
		intent.putExtra("name", item.getItem().getTitle());
		// These two types open the post's content as the address and require it non-empty; other
		// types build a show address from the post id.
		if (postType.equals("POST_ACL") || postType.equals("POST_SHOT")) {
			if(!StringUtils.notEmpty(urlStr)){
				ToastUtils.showShort(context,"网页地址不存在,无法打开新闻!");
				return;
			}
			intent.putExtra("url", urlStr);
		} else {
			if(item.getItem()==null){
				ToastUtils.showShort(context,"网页地址不存在,无法打开新闻!");
				return;
			}
			intent.putExtra("url", "http://news.example:88/service/post/free/show?id=" + item.getItem().getId());
		}
		// Request code 1 is the one onActivityResult answers with notifyRefresh.
		startActivityForResult(intent, 1);//请求码：1，判断是哪个Activity返回的
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1://WebViewActivity
			this.notifyRefresh();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter or its pager may not exist yet; otherwise turning restarts with an interval
		// of 3000.
		if ( adapter!= null && adapter.getAdPagerAdapter() != null) {
			adapter.getAdPagerAdapter().startTurning(3000);
		}
	}
	
	@Override
	public void onDestroy() {
		if ( adapter!= null && adapter.getAdPagerAdapter() != null) {
			adapter.getAdPagerAdapter().stopTurning();
		}
		super.onDestroy();
	}
}

/*
 * Shows a paged, pull-to-refresh list of posts of one kind (curriculum, homework or recipes),
 * chosen by the "publish_type" extra. initView maps that extra to a read-state store name, a
 * header title and a server post type. asyncLoadList, which overrides the swipe-refresh base,
 * posts the page number, uid and that post type to the list endpoint, then hands the response and
 * the stored read list to PostManager. getAdapter wraps the results. Tapping a row marks it read,
 * saves that, and returns its id and type to the caller with result code 1.
 */
package com.ellato.campuspass.activity.service.publishnormal;

import android.content.Intent;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.PublishNormalAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知公告列表(作业,课表,食谱)
 */
@ContentView(R.layout.activity_base_swiperefresh)
public class PublishNormalListActivity extends BaseSwipeRefreshActivity<PostEntry>{

	/** 左上角 返回 */
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	/** 右上角 添加 */
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	/** 头部 标题 */
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	/** 课表标题 */
	@ViewInject(R.id.title)
	private TextView publishTitle;
	/** 日期 */
	@ViewInject(R.id.date)
	private TextView publishDate;
	/** 创建人 */
	@ViewInject(R.id.creator)
	private TextView publishCreator;
	
	/**
	 * Value of the "publish_type" extra. It drives initView and is passed on both to the add
	 * screen and in the item-click result.
	 */
	private String publishType;
	/**
	 * Name of the local read-state store for this post kind, passed to getAlreadyRead and
	 * saveAlreadyRead.
	 */
	private String isReadFile;
	/**
	 * Post type code sent as the "type" body parameter of the list request.
	 */
	private String postType;
	private String showServiceType;
	/**
	 * Organisation and login type are read from shared preferences in initView.
	 */
	private String orgId;
	private String userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		// The add button starts hidden here.
		rightBtn.setVisibility(View.GONE);
		publishType = it.getStringExtra("publish_type");
		initView();
	}

	/** 初始化头部 */
	private void initView() {
		// Each known type sets all four of the fields below together. For example,
		// "publish_homework" gives the store "isread_homeword" and the post type "POST_WRK".
		switch (publishType) {
		case "publish_curriculum":
			isReadFile = "isread_curriculum";
			headTitle.setText(R.string.title_curriculum_see);
			showServiceType = "课表";
			postType = "POST_TSCH";
			break;
		case "publish_homework":
			isReadFile = "isread_homeword";
			headTitle.setText(R.string.title_homework);
			showServiceType = "作业";
			postType = "POST_WRK";
			break;
		case "publish_recipes":
			isReadFile = "isread_recipes";
			headTitle.setText(R.string.title_recipes);
			showServiceType = "食谱";
			postType = "POST_MNU";
			break;
		// Unknown types fall back to the curriculum title and read store.
		default:
			isReadFile = "isread_curriculum";
			headTitle.setText(R.string.title_curriculum_see);
			showServiceType = "课表";
			break;
		}
		// Loads the stored read markers for this kind. asyncLoadList later passes getAlreadyList()
		// into PostManager together with the response.
		getAlreadyRead(isReadFile);
		orgId = SPUtils.getInstance(context).getString("login_orgfk");
		userType = SPUtils.getInstance(context).getString("login_type");
		// Login type "4" sets the add button to INVISIBLE, which keeps its space in the header.
		if(userType.equals("4")){
			rightBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	/** 返回 */
	@OnClick({R.id.btn_left})
	private void goBack(View v){
		finish();
	}
	/** 添加 */
	@OnClick({R.id.btn_right})
	private void add(View v){
		// Opens the publishing screen for the same post type. A return with result code 1 reloads
		// this list through onActivityResult.
		Intent it = new Intent(this, PublishNormalActivity.class);
    	it.putExtra("publish_type", publishType);
        startActivityForResult(it, 1);
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode only, so any launched screen that returns 1 triggers a reload.
		switch (resultCode) {
		case 1:
			notifyRefresh();
			break;
		}
	}

	@OnItemClick(R.id.listview)
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the base class's mDataList directly.
		PostEntry item = mDataList.get(position);
		if (item == null) {
			ToastUtils.showLong(context, "网页地址不存在,无法打开!");
		} else {
			//添加为已读
			if(!item.isRead()){
				item.setRead(true);
				saveAlreadyRead(item.getId(), isReadFile, true);
				notifyRefresh();
			}
			Intent it = new Intent();
			it.putExtra("id", item.getId());
			it.putExtra("publish_type", publishType);
			// Hands the chosen id and type back with result code 1, then closes.
			setResult(1, it);
			finish();
		}
	}
	
	/**
	 * 具体的 Adapter
	 */
	@Override
	public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
		return new PublishNormalAdapter(context, list);
	}
	
	@Override
	protected List<PostEntry> asyncLoadList(int page, int action) {
		// Stays null on an HTTP or IO exception, or when checkHttpReuslt rejects the body. A good
		// response yields a list, which may be empty.
		List<PostEntry> resultList = null;
		try {
			HttpUtils http = new HttpUtils();
		    RequestParams rp = new RequestParams();
		    // The page number is sent as a decimal string, for example 2 becomes "2". action is
		    // not sent.
		    rp.addBodyParameter("pageNo", new StringBuilder().append(page).toString());
		    rp.addBodyParameter("userFK", uid );
		    rp.addBodyParameter("identityType", "");
		    rp.addBodyParameter("type", postType);
		    // sendSyncPost blocks until the response arrives.
		    ResponseStream response = http.sendSyncPost("/post/list/manager", rp);
		    String result = response.readString();
		    if(StringUtils.checkHttpReuslt(result) ){
		    	resultList = new ArrayList<PostEntry>();
		    	PostManager pm = new PostManager(result, getAlreadyList());
		    	// The server's total count goes into the base class's pageCount.
		    	pageCount = pm.getTotalCount();
		    	if(pm.getList() != null){
		    	resultList.addAll(pm.getList());
		    	}
		    }
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultList;
	}
	
}

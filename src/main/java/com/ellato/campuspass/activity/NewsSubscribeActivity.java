/*
 * Shows the schools returned by the follower school endpoint and lets the user narrow that list by
 * school name. Every load goes through getSubscribe, which posts the stored user and school keys
 * plus a name filter, where an empty name gives the unfiltered list. It rebuilds listData in
 * place, so the adapter built in onCreate keeps showing the same list object. connectionBusy
 * blocks a second request while one is pending, and isSearch decides what the back button does and
 * whether an empty result is reported. Tapping a row opens that school's page in
 * NewsWebViewActivity.
 */
package com.ellato.campuspass.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.UserAttentionAdapter;
import com.ellato.campuspass.model.UserAttention;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_news_subscribe)
public class NewsSubscribeActivity extends BaseActivity{
	
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.listview)
	private ListView listView;
	
	@ViewInject(R.id.edit_search)
	private EditText editSearch;
	
	@ViewInject(R.id.btn_search)
	private ImageButton  btnSearch;
	
	/**
	 * Shared with the adapter: it is cleared and refilled rather than replaced, so the adapter
	 * sees each new result after notifyDataSetChanged.
	 */
	private List<UserAttention> listData;
	private UserAttentionAdapter apdater;
	private ProgressDialog dlg;
	private String uid;
	private String orgId;
	/**
	 * True from the moment a request is sent until its callback runs; initData and search refuse
	 * to start a new request while it is set.
	 */
	private boolean connectionBusy = false;
	/**
	 * Set when a non-empty search is sent; while true, the back button clears the search instead
	 * of leaving, and an empty or unparsable result shows a not-available toast.
	 */
	private boolean isSearch=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The annotated views are used right after super.onCreate, so their injection must already
		// have happened there.
		rightBtn.setVisibility(View.INVISIBLE);
		headTitle.setText(R.string.title_news_subscribe);
		// User and school keys are read once here and sent with every list request.
		this.uid =SPUtils.getInstance().getString("login_uid");
		this.orgId  = SPUtils.getInstance().getString("login_orgfk");
		dlg = new ProgressDialog(this);
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Clearing the search field, by hand or through setText, reloads the unfiltered
				// list.
				if(s.length() == 0){
					initData();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		listData = new ArrayList<UserAttention>();
		apdater = new UserAttentionAdapter(context, listData);
		listView.setAdapter(apdater);
		initData();	
	}

	/**
	 * Loads the full list with an empty name filter, or only shows a busy toast if a request is
	 * still pending.
	 */
	private void initData(){
		if(!this.connectionBusy){
			getSubscribe("");
		}else{
			ToastUtils.showShort(context, "正在加载数据中...");
		}
	}
	
	@OnClick({R.id.btn_left_ly,R.id.btn_left,R.id.btn_search})
	public void onClick(View v){
		switch(v.getId()){
			case R.id.btn_left_ly:
			case R.id.btn_left:
				// In search mode the back button returns to the full list; only a press outside
				// search mode calls returnAndRefresh.
				if(isSearch){
					editSearch.setText("");
					isSearch=false;
					this.initData();
				}else{
					returnAndRefresh();
				}
				break;
			case R.id.btn_search:
				search();
				break;	
			default:break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The hardware back key calls returnAndRefresh whatever isSearch is, and the event is
		// still passed on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			returnAndRefresh();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void search(){
		setkeyHide();//隐藏软键盘
		if(!this.connectionBusy){
			String schoolnamestr = editSearch.getText().toString();
			// An empty query is rejected with a dialog instead of being sent, since an empty name
			// would ask for the full list.
			if(schoolnamestr.isEmpty()){
				ToastUtils.ShowDialog(this, "搜索提示", "请输入搜索单位名称");
			}else{
				isSearch=true;
				getSubscribe(schoolnamestr);
			}
		}else{
			ToastUtils.showShort(context, "正在查询数据中...");
		}	
		
	}
	
	@OnItemClick(R.id.listview)
	public void OnItemClick(AdapterView<?> parent, View v, int position, long id){
		//获取当前选中的,显示对应的信息
		UserAttention item = apdater.getItem(position);
		// Only rows with a non-empty msite value open the web page; the school id is passed as
		// orgId and URLType is fixed at 1.
		if(StringUtils.notEmpty(item.getIndexUrl())){
			Intent intent = new Intent(this, NewsWebViewActivity.class);
			intent.putExtra("URLType", 1);
			intent.putExtra("url", item.getIndexUrl());
			intent.putExtra("orgId", item.getId());
			intent.putExtra("name",item.getName());
			startActivity(intent);
		}else{
			ToastUtils.showLong(this, "此学校没有对应的掌校信息");
		}
	}
		
	public void getSubscribe(String schoolName){
		// The dialog is shown and the busy flag set before sending; onSuccess and onFailure both
		// undo them.
		dlg.show();
		connectionBusy = true;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userFK", this.uid);
		params.addBodyParameter("schoolFK", this.orgId);
		params.addBodyParameter("name", schoolName);
		http.sendpost("/follower/list/school", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				connectionBusy = false;
				dlg.dismiss();
				// If the result fails checkHttpReuslt, the list and adapter are left as they were
				// and nothing is shown.
				if(StringUtils.checkHttpReuslt(responseInfo.result)){
					try{
						JSONArray schools = JsonUtils.parseToJSONArray(responseInfo.result);
						if(schools!=null&&schools.size()>0){
							listData.clear();
							for(int i=0; i<schools.size(); i++){
								JSONObject schoolJson = schools.getJSONObject(i);
								if(schoolJson != null){
									String id = JsonUtils.getStringValue("id", schoolJson);
									String name = JsonUtils.getStringValue("name", schoolJson);
									String logo = JsonUtils.getStringValue("logo", schoolJson);
									String indexUrl = JsonUtils.getStringValue("msite", schoolJson);
									// Only logo goes through formaturlStr; msite is stored
									// unchanged as the index URL.
									logo = StringUtils.formaturlStr(logo);
									boolean isSelected = JsonUtils.getBooleanValue("selected", schoolJson);
									String cnt = JsonUtils.getStringValue("cnt", schoolJson);
									UserAttention school = new UserAttention(id, name, logo, indexUrl,isSelected,cnt);
									listData.add(school);
								}
							}
							apdater.notifyDataSetChanged();
						}else{
							listData.clear();
							apdater.notifyDataSetChanged();
							if(isSearch){
								ToastUtils.showLong(context,"搜索学校未开通业务，请联系客服");
							}
						}
					}catch(Exception e){
						if(isSearch){
							ToastUtils.showLong(context,"搜索学校未开通业务，请联系客服");
						}
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dlg.dismiss();
				connectionBusy=false;
			}
		});
	}
}

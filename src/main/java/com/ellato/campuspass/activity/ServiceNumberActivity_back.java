/*
 * Shows a grid of service entries for the logged-in user and opens a matching screen when one is
 * tapped. initView reads the stored uid, binds an ImageRedHotAdapter to listData and calls
 * loadData, which posts the uid and appends one ServiceNumber per element of the returned JSON
 * array. itemClick picks the target screen from each item's eventKey; key 2 goes through
 * goToContacts, which first asks the server for an authorization flag and passes it to the
 * contacts screen. Both requests share the connectionBusy flag, so while either is in flight the
 * other call returns without sending anything.
 */
package com.ellato.campuspass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.ellato.campuspass.activity.service.announce.SchoolAnnouncementActivity;
import com.ellato.campuspass.activity.service.contacts.ContactsBookActivity;
import com.ellato.campuspass.activity.service.news.NewsListActivity;
import com.ellato.campuspass.activity.service.notice.ClassNoticeListActivity;
import com.ellato.campuspass.activity.service.publishnormal.PublishNormalListActivity;
import com.ellato.campuspass.adapter.ImageRedHotAdapter;
import com.ellato.campuspass.model.ServiceNumber;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_simple_gridview)
public class ServiceNumberActivity_back extends BaseActivity {
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.gridview)
	private GridView gridview;
	/**
	 * Backing list handed to the adapter; it is only assigned in initView and then filled in
	 * place, so the same adapter sees new rows after notifyDataSetChanged.
	 */
	private List<ServiceNumber> listData;
	private ImageRedHotAdapter adapter;
	/**
	 * Set before each request and cleared in both its success and failure callbacks, so a tap
	 * during a running request is dropped rather than queued.
	 */
	private boolean connectionBusy;
	private String uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	/**
	 * Bound to both header buttons; either one simply closes the screen.
	 */
	@OnClick({R.id.btn_left,R.id.btn_right})
	private void goBack(View v){
		finish();
	}

	private void initView() {
		headTitle.setText(R.string.title_sevice_number);
		rightBtn.setVisibility(View.INVISIBLE);
		// This uid is sent as userId by both loadData and goToContacts.
		uid=SPUtils.getInstance(context).getString("login_uid");
		connectionBusy=false;
        listData=new ArrayList<ServiceNumber>();
        adapter=new ImageRedHotAdapter(context, listData);
        gridview.setAdapter(adapter);
		// Runs after the adapter is attached, because the success callback notifies that adapter.
		loadData();
	}
	private void loadData() {
		if(connectionBusy){
			return;
		}
		connectionBusy=true;
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("userId", uid);
		http.sendpost("/json/getServiceNumber.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				connectionBusy=false;
				// Rows are added only when the result passes checkHttpReuslt and parses to a
				// non-empty array; otherwise the grid is left unchanged. Each successful call
				// appends to listData without clearing it.
				if(StringUtils.checkHttpReuslt(responseInfo.result)){
					JSONArray services=JsonUtils.parseToJSONArray(responseInfo.result);
					if(services!=null&&services.size()>0){
						JSONObject oj;
						for(int i=0;i<services.size();i++){
							oj=services.getJSONObject(i);
							String name=JsonUtils.getStringValue("name",oj);
							String imgIndex=JsonUtils.getStringValue("imgIndex",oj);
							int eventKey=JsonUtils.getIntValue("eventKey",oj);
							String imgName=JsonUtils.getStringValue("imgName",oj);
							String serviceType=JsonUtils.getStringValue("serviceType",oj);
							// This local params holds the item's own string, later read as url in
							// itemClick; it shadows the request params of the enclosing method.
							String params=JsonUtils.getStringValue("params",oj);
							String desc=JsonUtils.getStringValue("desc",oj);
							listData.add(new ServiceNumber(name, imgIndex, imgName, eventKey, serviceType, params, desc));
						}
						adapter.notifyDataSetChanged();
					}else{
						//暂无数据
					}
					
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				connectionBusy=false;
			}
		});
	}
	
	@OnItemClick(R.id.gridview)
	public void itemClick(AdapterView<?> parent, View view, int position, long id){
		// position indexes listData directly, which matches the grid order because the adapter was
		// built on this same list.
		ServiceNumber item=listData.get(position);
		int eventKey=item.getEventKey();
		String serviceType=item.getServiceType();
		String title=item.getName();
		String url=item.getParams();
		Intent intent;
		// Keys 0 to 6 each open a screen and any other key is ignored. For example, an item with
		// eventKey 5 opens PublishNormalListActivity with publish_type "publish_homework"; keys 4,
		// 5 and 6 share that activity and differ only in the extra.
		switch(eventKey){
			case 0:
				intent=new Intent(getBaseContext(), SchoolAnnouncementActivity.class);
				intent.putExtra("servicelisttype", true);  
				startActivity(intent); 
				break;
			case 1:
				intent=new Intent(getBaseContext(), ClassNoticeListActivity.class);
				intent.putExtra("servicelisttype",false);  
				startActivity(intent);
				break;
			case 2:
				goToContacts();
				break;
			case 3:
				intent=new Intent(getBaseContext(), NewsListActivity.class);
				startActivity(intent);
				break;
			case 4:
				intent=new Intent(getBaseContext(),PublishNormalListActivity.class);
				intent.putExtra("publish_type", "publish_curriculum");
				startActivity(intent);
				break;
			case 5:
				intent=new Intent(getBaseContext(),PublishNormalListActivity.class);
				intent.putExtra("publish_type", "publish_homework");
				startActivity(intent);
				break;
			case 6:
				intent=new Intent(getBaseContext(),PublishNormalListActivity.class);
				intent.putExtra("publish_type", "publish_recipes");
				startActivity(intent);
				break;
			default:
				break;	
		}
	}

	/**
	 * 去通讯录
	 * */
	public void goToContacts() {
		// Shares the busy flag with loadData, so tapping contacts while the grid is still loading
		// does nothing.
		if(connectionBusy){
			return;
		}
		connectionBusy=true;
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("userId", uid);
		params.addBodyParameter("opId","1002");
		http.sendpost("/json/isAuth.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The flag is cleared before building the intent, so later taps work again
				// whatever the response holds.
				connectionBusy=false;
				Intent intent=new Intent(getBaseContext(), ContactsBookActivity.class);
				// 通讯录页面进入
				intent.putExtra("selectcheck", false);
				intent.putExtra("setingselectcheck", false);
				// Only for a stored login_type of "3", CheckFlag is reset to "0" before the
				// contacts screen opens.
				if (SPUtils.getInstance(getBaseContext()).getString("login_type").equals("3")){
					SPUtils.getInstance(getBaseContext()).put("CheckFlag", "0");
				}
				// isAuth is true only when the result passes the check, parses to an object and
				// that object's isAuth is true; a failed check or a parse to null both send false.
				if(StringUtils.checkHttpReuslt(responseInfo.result)){
					JSONObject oj=JsonUtils.parseToJSONObejct(responseInfo.result);
					if(oj!=null){
						intent.putExtra("isAuth",JsonUtils.getBooleanValue("isAuth", oj));
					}else{
						intent.putExtra("isAuth",false);
					}
				}else{
					intent.putExtra("isAuth",false);
				}
				if(intent!=null){
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the contacts screen is not opened; only the busy flag is released.
				connectionBusy=false;
			}
		});
	}
}

/*
 * Shows a paged, pull-to-refresh list of leave requests whose behavior depends on
 * AuthorityService.getTwoAuthority(). With 0 the list holds the user's own requests and the header
 * button opens LeaveActivity to apply. With any other value it holds the full list and the header
 * button opens a date picker whose confirmed day filters the next loads. asyncLoadList overrides
 * the base class page loader, building LeaveEntry items from the JSON reply and marking ones
 * already read. onRefresh reloads after a new application, a date choice or a status change, and
 * with authority 1 tapping a row posts a status update for that request, guarded by a busy flag.
 */
package com.ellato.campuspass.activity.service.leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.adapter.JBaseAdapter;
import com.jk.ui.activity.BaseSwipeRefreshActivity;
import com.jk.ui.widget.popupwindow.pickwindow.PopupDateTimeWindow;
import com.jk.ui.widget.wheel.Type;
import com.jk.ui.widget.wheel.listener.OnTimeComfirmListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.contacts.ContactsBookActivity;
import com.ellato.campuspass.activity.service.contacts.ContactsPersonActivity;
import com.ellato.campuspass.adapter.JBaseAdapterCallbackListener;
import com.ellato.campuspass.adapter.LeaveAdapter;
import com.ellato.campuspass.common.AuthorityService;
import com.ellato.campuspass.model.LeaveEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 请假列表
 * 
 */
@ContentView(R.layout.activity_base_swiperefresh)
public class LeaveListActivity extends BaseSwipeRefreshActivity<LeaveEntry> {
	@ViewInject(R.id.btn_left)private ImageView leftBtn;
	@ViewInject(R.id.head_title)private TextView headTitle;
	@ViewInject(R.id.btn_right_text)private TextView rightBtnText;
	@ViewInject(R.id.btn_right)private ImageView rightBtn;
	
	private String identity;//用户身份,id
	private String identityType;//用户身份类型
	
	/**
	 * Chosen again at the start of each load from the current authority, so the value set in
	 * onCreate is only a starting point.
	 */
	private String url;// 具体请求的接口
	private PopupDateTimeWindow timePopup;
	/**
	 * Day filter in "A-B-C" form; null until a day is confirmed, and while null or empty no date
	 * parameter is sent.
	 */
	private String date;
	private LeaveAdapter adapter;
	
	/**
	 * Set when a status update is posted and cleared by either callback; a row tap while it is set
	 * is ignored.
	 */
	private Boolean connectionBusy = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		identity = SPUtils.getInstance().getString("login_identity_key");// 身份ID
		identityType = SPUtils.getInstance().getString("login_identity_type");// 身份类型
		// 0 gives the applicant setup: own-list endpoint and an apply button. Every other value
		// gives the manager title, a filter button and the full-list endpoint.
		if(AuthorityService.getTwoAuthority()==0){
			headTitle.setText(R.string.title_leave);
			rightBtn.setVisibility(View.GONE);
			rightBtnText.setText(R.string.applications);
			rightBtnText.setVisibility(View.VISIBLE);
			url = "/leave/list/my";
		}else{
			headTitle.setText(R.string.title_leave_manager);
			rightBtn.setVisibility(View.GONE);
			rightBtnText.setText(R.string.action_screening);
			rightBtnText.setVisibility(View.VISIBLE);
			url = "/leave/list";
		}
		// 注册弹出窗口
		timePopup = new PopupDateTimeWindow(this, Type.YEAR_MONTH_DAY);
		timePopup.setOnTimeComfirmListener(new OnTimeComfirmListener() {

			@Override
			public void onTimeConfirm(String[] time) {
				try {
					// Any failure while building the text resets the filter to empty, so the
					// refresh that follows loads the list unfiltered instead of keeping a stale
					// day.
					date = new StringBuilder(String.valueOf(time[0])).append("-").append(time[1]).append("-").append(time[2]).toString();
				} catch (Exception e) {
                  e.printStackTrace();
                  date = "";
				}
				// Reloads so that asyncLoadList picks up the new filter.
				onRefresh();
			}

			@Override
			public void onTimeConfirm(String week, String weekIndex,
					String timeRange) {
				
			}
		});
		getAlreadyRead("isread_leave");
	}
	
	@OnClick({R.id.btn_right_ly,R.id.btn_right_text,R.id.btn_left_ly,R.id.btn_left})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_right_ly:
		case R.id.btn_right_text:
			// Applicants start LeaveActivity expecting a result; everyone else gets the picker,
			// opened with the current time.
			if(AuthorityService.getTwoAuthority()==0){
				Intent intent=new Intent(getBaseContext(),LeaveActivity.class);
				startActivityForResult(intent, 1);
			}else{
				if(timePopup!=null){
					timePopup.showAtLocation(v, Gravity.CENTER, 0, 0,new Date());
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code: a result of 1 reloads the list, and
		// any other result, such as a cancel, leaves it as is.
		switch (resultCode) {
		case 1:
			this.onRefresh();
			break;

		default:
			break;
		}
	}
	
	@OnItemClick(R.id.base_list)
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only authority 1 can change a status; rows tapped under 0 or any other value do nothing.
		// A null item from the adapter is skipped.
		if(AuthorityService.getTwoAuthority()==1){
			LeaveEntry item = getmAdapter().getItem(position);
			if(item!=null){
				updateLeaveStatus(item.getId());
			}
		}
	}
	
	private void updateLeaveStatus(String id) {
		// Sends the request id with the user's uid; a tap while an earlier update is pending
		// returns at once, so updates never overlap.
		if(connectionBusy){
			return;
		}
		connectionBusy = true;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userFK",uid);
		params.addBodyParameter("id",id);
		http.sendpost("/leave/update/status",params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Unlocked before the reply is checked; a successful update reloads the list,
				// otherwise the server's msg is shown.
				connectionBusy = false;
				if(!StringUtils.checkHttpReuslt((responseInfo.result))){
					return;
				}
				JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
				String success = JsonUtils.getStringValue("success",ob);
				String msg = JsonUtils.getStringValue("msg",ob);
				if(StringUtils.checkTrueOrFalse(success)){
					onRefresh();
				}else{
					ToastUtils.showLong(context, msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures only unlock the flag; no message is shown and the list stays
				// unchanged.
				connectionBusy = false;
			}
		});
	}

	@Override
	public JBaseAdapter<LeaveEntry> getAdapter(List<LeaveEntry> list) {
		// The handle callback differs by mode: applicants open the contacts book in mode 1 with
		// isAuth false, while others open the entry's contact page with its phone and its name
		// with the parent suffix appended.
		adapter = new LeaveAdapter(getBaseContext(), list);
		adapter.setListener(new JBaseAdapterCallbackListener<LeaveEntry>(){

			@Override
			public void onHandelClick(LeaveEntry item) {
				if(AuthorityService.getTwoAuthority()==0){
					Intent i = new Intent(LeaveListActivity.this, ContactsBookActivity.class);
					i.putExtra("contactsMode", 1);
					i.putExtra("isAuth", false);
					startActivity(i);
				}else{
					Intent i = new Intent(LeaveListActivity.this, ContactsPersonActivity.class);
					i.putExtra("mobile", item.getPhone());
					i.putExtra("name", new StringBuilder(String.valueOf(item.getName())).append("的家长").toString());
					startActivity(i);
				}
			}

			// Delete and comment hooks are left empty, so those adapter actions have no effect on
			// this screen.
			@Override
			public void delete(LeaveEntry item) {
				
			}

			@Override
			public void addComment(LeaveEntry item) {
				
			}
			
		});
		return adapter;
	}

	@Override
	protected List<LeaveEntry> asyncLoadList(int page, int action) {
		// Stays null when the result array is empty or missing or when any exception is thrown,
		// and a null reply returns null directly, so the caller gets null rather than an empty
		// list in all these cases.
		List<LeaveEntry> list = null;
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK",uid);
			params.addBodyParameter("identityType",identityType);
			params.addBodyParameter("identity",identity);
			// Page number is sent as decimal text, e.g. page 2 becomes "2".
			params.addBodyParameter("pageNo",new StringBuilder().append(page).toString());
			if (StringUtils.notEmpty(date)) {
				params.addBodyParameter("date",date);
			}
			if(AuthorityService.getTwoAuthority()==0){
				url = "/leave/list/my";
			}else{
				url = "/leave/list";
			}
			
			// Blocks until the reply arrives, so this method must not run on the main thread.
			ResponseStream response = http.sendSyncPost(url, params);
			String result = response.readString();
			if (result == null) {
				return null;
			}
			JSONObject oj = JsonUtils.parseToJSONObejct(result);
			JSONArray ary = JsonUtils.getListValue("result", oj);
			int pages = JsonUtils.getIntValue("totalPages", oj);
			// totalPages is stored into pageCount before the array is checked, so it updates even
			// when this page is empty.
			pageCount = pages;
			if (ary != null && ary.size() > 0) {
				list = new ArrayList<LeaveEntry>();
				for (int i = 0; i < ary.size(); i++) {
					LeaveEntry item = null;
					JSONObject ob = ary.getJSONObject(i);
					
					String id = JsonUtils.getStringValue("id",ob);
					String name = JsonUtils.getStringValue("name",ob);
					String phone = JsonUtils.getStringValue("phone",ob);
					String objectFK = JsonUtils.getStringValue("objectFK",ob);
					String objectValue = JsonUtils.getStringValue("objectValue",ob);
					String statusFK = JsonUtils.getStringValue("statusFK",ob);
					String status = JsonUtils.getStringValue("status",ob);
					JsonUtils.getStringValue("typeFK",ob);
					String type = JsonUtils.getStringValue("type",ob);
					String beginTime = JsonUtils.getStringValue("beginTime",ob);
					String endTime = JsonUtils.getStringValue("endTime",ob);
					String memo = JsonUtils.getStringValue("memo",ob);
					
					// Constructor order differs from the read order, with type third and phone
					// last; keep it matched to LeaveEntry when adding fields.
					item = new LeaveEntry(id,name,type,objectFK,objectValue,status,statusFK,beginTime,endTime,memo,phone);
					
					// Entries whose id is recorded as read are marked read before being added.
					if(isAlreadyRead(id)){
						item.setRead(true);
					}
					list.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

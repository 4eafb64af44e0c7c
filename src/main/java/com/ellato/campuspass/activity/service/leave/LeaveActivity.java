/*
 * Collects a leave request (a leave type from two radio buttons, begin and end days from date
 * pickers, and a memo) and posts it to the server. onCreate makes the header's text button the
 * submit button, gives each date field its own picker and maps the checked radio button to a type
 * code. onClick sends header taps to finishing or submitting, and sends date-field taps to the
 * matching picker. submitData checks the four inputs in order, then sends them with the stored
 * login identity. A busy flag guards the request and the response callbacks clear it.
 */
package com.ellato.campuspass.activity.service.leave;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseActivity;
import com.jk.ui.widget.popupwindow.pickwindow.PopupDateTimeWindow;
import com.jk.ui.widget.wheel.Type;
import com.jk.ui.widget.wheel.listener.OnTimeComfirmListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

/**
 * 请假申请
 * 
 */
@ContentView(R.layout.activity_leave)
public class LeaveActivity extends BaseActivity{
	@ViewInject(R.id.btn_left)private ImageView leftBtn;
	@ViewInject(R.id.head_title)private TextView headTitle;
	@ViewInject(R.id.btn_right_text)private TextView rightBtnText;
	@ViewInject(R.id.btn_right)private ImageView rightBtn;
	@ViewInject(R.id.time_begin)private TextView timeBegin;
	@ViewInject(R.id.time_end)private TextView timeEnd;
	@ViewInject(R.id.content)private EditText content;
	@ViewInject(R.id.radio_group)private RadioGroup radioGroup;
	@ViewInject(R.id.leave_type_1)private RadioButton leaveType1;
	@ViewInject(R.id.leave_type_2)private RadioButton leaveType2;
	
	/**
	 * Separate pickers for begin and end, each writing only its own text field, so the two days
	 * are chosen independently.
	 */
	private PopupDateTimeWindow beginDatePopup;
	private PopupDateTimeWindow endDatePopup;
	
	/**
	 * Empty until a radio button is checked; submitData refuses to send while it is empty, so the
	 * user must pick a type first.
	 */
	private String leaveType="";
	/**
	 * True from the moment a valid request is sent until either callback runs; while set, further
	 * submit taps return at once, so one tap sends one request.
	 */
	private boolean connectionBusy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText(R.string.title_leave);
		// The image button is hidden and the text button shows the submit label; both of its ids
		// lead to submitData in onClick.
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText(R.string.action_submit);
		rightBtnText.setVisibility(View.VISIBLE);
		//注册弹出窗口
		beginDatePopup = new PopupDateTimeWindow(this, Type.YEAR_MONTH_DAY);
		endDatePopup = new PopupDateTimeWindow(this, Type.YEAR_MONTH_DAY);
		beginDatePopup.setOnTimeComfirmListener(new OnTimeComfirmListener() {
			@Override
			public void onTimeConfirm(String[] time) {
				// Joins the three picked parts with dashes, e.g. parts A, B, C become "A-B-C";
				// submitData later appends a clock time to this exact text.
				timeBegin.setText(new StringBuilder(String.valueOf(time[0])).append("-").append(time[1]).append("-").append(time[2]).toString());
				
			}
			
			// Left empty: only the array form of the callback fills the field here.
			@Override
			public void onTimeConfirm(String week,String weekIndex,String timeRange) {
				
			}
		});
		endDatePopup.setOnTimeComfirmListener(new OnTimeComfirmListener() {
			@Override
			public void onTimeConfirm(String[] time) {
				timeEnd.setText(new StringBuilder(String.valueOf(time[0])).append("-").append(time[1]).append("-").append(time[2]).toString());
				
			}
			
			@Override
			public void onTimeConfirm(String week,String weekIndex,String timeRange) {
				
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			//RadioGroup中的RadioButton改变时响应
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The second button maps to "LT_NMRL" and the first to "LT_SICK"; any other id
				// keeps the previous value.
				if(checkedId==R.id.leave_type_2){
					leaveType = "LT_NMRL";
				}else if(checkedId==R.id.leave_type_1){
					leaveType = "LT_SICK";
				}  
			}
		});
	}
	
	@OnClick({R.id.btn_right_ly,R.id.btn_right_text,R.id.time_begin,
		R.id.time_end,R.id.btn_left_ly,R.id.btn_left})
	protected void onClick(View v){
		// Both the layout wrapper and the inner view of each header button are bound, so a tap on
		// either does the same thing.
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_right_ly:
		case R.id.btn_right_text:
			submitData();
			break;
		case R.id.time_begin:
			// Opens the picker centered on screen; the listener set in onCreate writes the
			// confirmed day back into this field.
			beginDatePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.time_end:
			endDatePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;

		default:
			break;
		}
	}
	
	private void submitData() {
		if(connectionBusy){
			return;
		}
		// Checks run in the order type, begin day, end day, memo; only the first empty one is
		// reported and nothing is sent until all four are filled. The busy flag is set only after
		// these pass, so a rejected tap never blocks later ones.
		if(StringUtils.isEmpty(leaveType)){
			ToastUtils.showLong(this, "请选择假别");
		}else if(StringUtils.isEmpty(timeBegin.getText().toString())){
			ToastUtils.showLong(this, "请选择开始日期");
		}else if(StringUtils.isEmpty(timeEnd.getText().toString())){
			ToastUtils.showLong(this, "请选择结束日期");
		}else if(StringUtils.isEmpty(content.getText().toString())){
			ToastUtils.showLong(this, "请填写备注");
		}else{
			this.connectionBusy = true;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// Identity fields come from the values stored under these keys at login and travel
			// alongside the form fields.
			params.addBodyParameter("userFK",SPUtils.getInstance().getString("login_uid"));
			params.addBodyParameter("identity",SPUtils.getInstance().getString("login_identity_key"));
			params.addBodyParameter("identityType",SPUtils.getInstance().getString("login_identity_type"));
			params.addBodyParameter("type",leaveType);
			// Begin gets " 07:00:00" and end gets " 17:00:00" appended, so picking A-B-C for both
			// days sends "A-B-C 07:00:00" to "A-B-C 17:00:00".
			params.addBodyParameter("beginTime",new StringBuilder(String.valueOf(timeBegin.getText().toString())).append(" 07:00:00").toString());
			params.addBodyParameter("endTime",new StringBuilder(String.valueOf(timeEnd.getText().toString())).append(" 17:00:00").toString());
			params.addBodyParameter("memo",content.getText().toString());
			
			http.sendpost("/leave/save", params, new RequestCallBack<String>(){
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Cleared before the reply is checked, so a rejected or malformed reply still
					// unlocks the submit button.
					connectionBusy = false;
					if(!StringUtils.checkHttpReuslt(responseInfo.result)){
						return;
					}
					JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
					String success = JsonUtils.getStringValue("success",ob);
					String msg = JsonUtils.getStringValue("msg",ob);
					// On success the screen hands off to returnAndRefresh; otherwise the server's
					// msg is shown and the form keeps its input for another try.
					if(StringUtils.checkTrueOrFalse(success)){
						returnAndRefresh();
					}else{
						ToastUtils.showLong(context, new StringBuilder(String.valueOf(msg)).toString());
					}
				}
		
				@Override
				public void onFailure(HttpException error, String msg) {
					// Also cleared on network failure, whose message is shown.
					connectionBusy = false;
					ToastUtils.showLong(context, msg);
				}
			});
		}
	}

	private void setTime(View v) {
		if (beginDatePopup != null) {
			beginDatePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}
}

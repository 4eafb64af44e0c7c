/*
 * Shows the user's phone balance. onCreate builds a query with the stored login uid and hands it
 * to an AsyncTask. The task posts synchronously off the main thread and returns the response body,
 * then fills six labelled text views on the main thread. If success in the reply is not true, a
 * short toast is shown and the views keep their layout text.
 */
package com.ellato.campuspass.activity.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseXTopbarActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

@ContentView(R.layout.activity_netphone_info)
public class NetPhoneInfoActivity extends BaseXTopbarActivity {

	@ViewInject(R.id.tv_name)
	private TextView name;
	@ViewInject(R.id.tv_phone)
	private TextView phone;
	@ViewInject(R.id.tv_month_date)
	private TextView monthDate;
	@ViewInject(R.id.tv_leave_money)
	private TextView leaveMoney;
	@ViewInject(R.id.tv_leave_time)
	private TextView leaveTime;
	@ViewInject(R.id.tv_time)
	private TextView time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url="http://netphone.example:8899/search_balance?uid=" + SPUtils.getInstance().getString("login_uid") + "&pwd=&sign=";

		HttpPostAsyncTask balanceTask = new HttpPostAsyncTask();
		// The task runs once per onCreate, so recreating the activity sends the query again.
		balanceTask.execute(url);
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	class HttpPostAsyncTask extends AsyncTask<String, Void, String> {
		public HttpPostAsyncTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Any exception, whether from the network or from reading the body, is printed and
				// becomes a null result for onPostExecute.
				return new HttpUtils().sendSyncPost(params[0], null).readString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result)
			;
			JSONObject oj = JsonUtils.parseToJSONObejct(result);
			if (!StringUtils.checkTrueOrFalse(JsonUtils.getStringValue("success", oj))) {
				ToastUtils.showShort(NetPhoneInfoActivity.this, "获取数据失败!");
				return;
			}
			name.setText("姓名：" + JsonUtils.getStringValue("name", oj));
			phone.setText("手机：" + JsonUtils.getStringValue("phone", oj));
			monthDate.setText("月份：" + JsonUtils.getStringValue("month", oj));
			// Values are shown as returned, with the unit appended, e.g. "12.5" becomes
			// "剩余话费：12.5元".
			leaveMoney.setText("剩余话费：" + JsonUtils.getStringValue("money", oj) + "元");
			leaveTime.setText("剩余时长：" + JsonUtils.getStringValue("minutes", oj) + "分钟");
			time.setText("查询时间：" + JsonUtils.getStringValue("time", oj));
		}
	}
}

package com.ellato.campuspass.activity.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jk.ui.activity.BaseXTopbarActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellato.campuspass.R;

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
		String url="http://netphone.example:8899/search_balance?uid=&pwd=&sign=";

		HttpPostAsyncTask httpPostFile = new HttpPostAsyncTask();
		httpPostFile.execute(url);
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
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s)
			;
		}
	}
}

/*
 * Shows one score table in a list. onCreate reads the id extra and attaches a ScoreAdapter to the
 * shared list, then initData fills that list with fixed rows and notifies the adapter.
 */
package com.ellato.campuspass.activity.service.score;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.ScoreAdapter;
import com.ellato.campuspass.model.ScoreItem;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_score)
public class ScoreQueryActivity extends BaseActivity {
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;

	@ViewInject(R.id.listview)
	private ListView listview;
	private ScoreAdapter adapter;
	private String id;
	/**
	 * Created with the field, so the adapter built in onCreate and the rows added in initData
	 * share one list instance.
	 */
	private List<ScoreItem> list = new ArrayList<ScoreItem>();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 初始化界面
		rightBtn.setVisibility(View.GONE);
		id = getIntent().getStringExtra("id");
		adapter = new ScoreAdapter(getBaseContext(), list);
		listview.setAdapter(adapter);
		// 初始化数据内容
		initData();
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void initData() {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The first row holds the column titles (subject, raw score, average). Each later row
		// gives a subject, its raw score and its average in that same order.
		list.add(new ScoreItem("科目", "原始分", "平均分"));
		list.add(new ScoreItem("语文", "80", "90"));
		list.add(new ScoreItem("数学", "98", "80"));
		list.add(new ScoreItem("英语", "82", "82"));
		list.add(new ScoreItem("物理", "87", "70"));
		list.add(new ScoreItem("化学", "93", "80"));
		list.add(new ScoreItem("历史", "98", "90"));
		// Needed because the rows are added after the adapter was attached to the list view.
		adapter.notifyDataSetChanged();
	}
}

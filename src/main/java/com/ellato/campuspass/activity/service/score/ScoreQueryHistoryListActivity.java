/*
 * Lists past exam entries for score query with read markers. onCreate loads read state with
 * getAlreadyRead under the isread_score key. Tapping an unread entry marks it read, saves that
 * under the same key and refreshes, then opens ScoreQueryClassActivity with the entry's id.
 * asyncLoadList returns six fixed exam entries.
 */
package com.ellato.campuspass.activity.service.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.activity.BaseSwipeRefreshActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.SimpleStringAdapter;
import com.ellato.campuspass.model.StringItem;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_base_swiperefresh)
public class ScoreQueryHistoryListActivity extends BaseSwipeRefreshActivity<StringItem> {

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 初始化界面
		rightBtn.setVisibility(View.GONE);
		headTitle.setText(R.string.title_score_query);
		// 初始化信息标识
		getAlreadyRead("isread_score");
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

	@Override
	@OnItemClick(R.id.mListView)
	public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
		StringItem item = getItem(position);
		if (item != null) {
			// 保存已阅读
			if (item.isRead() == false) {
				item.setRead(true);
				saveAlreadyRead(item.getId(), "isread_score", true);
				notifyRefresh();
			}
			Intent intent = new Intent(getBaseContext(), ScoreQueryClassActivity.class);
			intent.putExtra("id", item.getId());
			startActivity(intent);
		}
	}

	@Override
	public JBaseAdapter<StringItem> getAdapter(List<StringItem> list) {
		return new SimpleStringAdapter(context, list);
	}

	@Override
	protected List<StringItem> asyncLoadList(int page, int action) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The page and action arguments are not read, so each call returns the same six entries.
		List<StringItem> list = new ArrayList<StringItem>();
		list.add(new StringItem("1", "2014年上学期期末考试"));
		list.add(new StringItem("2", "2014年上学期期中考试"));
		list.add(new StringItem("3", "2013年上学期期末考试"));
		list.add(new StringItem("4", "2013年上学期期中考试"));
		list.add(new StringItem("5", "2012年上学期期末考试"));
		list.add(new StringItem("6", "2012年上学期期中考试"));
		return list;
	}
}

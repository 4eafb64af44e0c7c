/*
 * Lists entries for a score query on the swipe-refresh base screen and offers a two-column filter
 * popup. asyncLoadList and getAdapter fill in the base screen's hooks: a fixed list of five
 * entries shown through a SimpleStringAdapter. The title bar's text button opens an
 * OptionsPopupWindow whose second column depends on the choice in the first. Tapping an entry
 * opens ScoreQueryActivity with that entry's id.
 */
package com.ellato.campuspass.activity.service.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.activity.BaseSwipeRefreshActivity;
import com.jk.ui.widget.popupwindow.pickwindow.OptionsPopupWindow;
import com.jk.ui.widget.wheel.listener.OnOptionsSelectListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.SimpleStringAdapter;
import com.ellato.campuspass.model.StringItem;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_base_swiperefresh)
public class ScoreQueryClassActivity extends BaseSwipeRefreshActivity<StringItem> {

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;

	// 条件筛选弹出对话框
	private OptionsPopupWindow popup;
	/**
	 * options2Items is indexed in parallel with this list: entry i of options2Items is the
	 * second-column list for entry i here. Both lists must keep the same size and order, or the
	 * lookup in onOptionsSelect goes out of range.
	 */
	private List<String> options1Items = new ArrayList<String>();
	private List<List<String>> options2Items = new ArrayList<List<String>>();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 初始化界面
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText(R.string.action_screening);
		rightBtnText.setVisibility(View.VISIBLE);
		headTitle.setText(R.string.title_score_query);

		// 初始化信息数据
		popup = new OptionsPopupWindow(this);

		// 选项1
		options1Items.add("全部");
		options1Items.add("初一班");
		options1Items.add("初二班");
		options1Items.add("初三班");
		// 选项2
		ArrayList<String> options2Items_01 = new ArrayList<String>();
		options2Items_01.add("全部");
		// 选项2
		ArrayList<String> options2Items_02 = new ArrayList<String>();
		options2Items_02.add("初一(2)班");
		options2Items_02.add("初一(6)班");
		options2Items_02.add("初一(7)班");
		// 选项2
		ArrayList<String> options2Items_03 = new ArrayList<String>();
		options2Items_03.add("初二(2)班");
		options2Items_03.add("初二(5)班");
		// 选项2
		ArrayList<String> options2Items_04 = new ArrayList<String>();
		options2Items_04.add("初三(1)班");
		options2Items_04.add("初三(3)班");

		// Added in the same order as the first-column entries to keep the parallel indexing. Index
		// 0 maps to a single "全部" entry.
		options2Items.add(options2Items_01);
		options2Items.add(options2Items_02);
		options2Items.add(options2Items_03);
		options2Items.add(options2Items_04);

		popup.setPicker(options1Items, options2Items, true);
		// The popup starts with the first option of each column selected.
		popup.setSelectOptions(0, 0);
		popup.setOnoptionsSelectListener(new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// The toast text joins the chosen first- and second-column labels. Picking index 2
				// and then 1 gives "初二班" followed by "初二(5)班". options3 is not read.
				String text = options1Items.get(options1) + options2Items.get(options1).get(option2);
				ToastUtils.showLong(getBaseContext(), text);
			}
		});
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly, R.id.btn_right_text })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right_ly:
		case R.id.btn_right_text:
			popup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	@OnItemClick(R.id.mListView)
	public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item is skipped, so only a real row starts ScoreQueryActivity with its id.
		StringItem item = getItem(position);
		if (item != null) {
			Intent intent = new Intent(getBaseContext(), ScoreQueryActivity.class);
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

		// Returns the same five entries whatever the page or action.
		List<StringItem> list = new ArrayList<StringItem>();
		list.add(new StringItem("1", "张三"));
		list.add(new StringItem("2", "王五"));
		list.add(new StringItem("3", "赵六"));
		list.add(new StringItem("4", "孙七"));
		list.add(new StringItem("5", "钱八"));
		return list;
	}
}

/*
 * Hosts five RepairFragment pages in a ViewPager, one for each repair status filter, with a
 * matching tab label above each, plus a header button that opens RepairNewActivity. onCreate adds
 * tab views and fragments in the same order, so index i of mTabIcons labels index i of mTabs, and
 * hands both lists and the pager to ViewPageFragmentAdapter. When a launched screen returns result
 * code 1, refreshAll reloads every page whose list adapter already exists.
 */
package com.ellato.campuspass.activity.service.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.jk.ui.viewpager.ViewPageFragmentAdapter;
import com.jk.ui.widget.changecolor.ChangeColorText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.ui.fragment.repair.RepairFragment;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_repair_list)
public class RepairListActivity extends BaseActivity {

	/** 左上角 返回 */
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	/** 右上角 报修 */
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	/** 右上角 报修 */
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	/** 头部 标题 */
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	/** 全部 */
	@ViewInject(R.id.tab_1)
	private ChangeColorText tab1;
	/** 未认领 */
	@ViewInject(R.id.tab_2)
	private ChangeColorText tab2;
	/** 维修中 */
	@ViewInject(R.id.tab_3)
	private ChangeColorText tab3;
	/** 采购中 */
	@ViewInject(R.id.tab_4)
	private ChangeColorText tab4;
	/** 已完成 */
	@ViewInject(R.id.tab_5)
	private ChangeColorText tab5;
	@ViewInject(R.id.viewpager_tabs)
	private LinearLayout tabsly;
	
	/**结构相关*/
	private ViewPageFragmentAdapter adapter;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private List<ChangeColorText> mTabIcons = new ArrayList<ChangeColorText>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields before they are used below.
		ViewUtils.inject(this);
		headTitle.setText(R.string.title_repair_list);
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText("申请");
		rightBtnText.setVisibility(View.VISIBLE);
		
		mTabIcons.add(tab1);
		mTabIcons.add(tab2);
		mTabIcons.add(tab3);
		mTabIcons.add(tab4);
		mTabIcons.add(tab5);
		
		// An empty status string gives the unfiltered "全部" page. The next four codes must stay in
		// the order of tab2 to tab5.
		mTabs.add(new RepairFragment().newInstance(""));
		mTabs.add(new RepairFragment().newInstance("RS_WFRL"));
		mTabs.add(new RepairFragment().newInstance("RS_INPR"));
		mTabs.add(new RepairFragment().newInstance("RS_WFBY"));
		mTabs.add(new RepairFragment().newInstance("RS_COMP"));
		adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), mTabIcons, mTabs, viewpager);
	}


	@OnClick({R.id.btn_left_ly,R.id.btn_left,R.id.btn_right ,R.id.btn_right_ly,R.id.btn_right_text })
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right_ly:
		case R.id.btn_right:
		case R.id.btn_right_text:
			// Opens the new-request form with request code 1.
			Intent it = new Intent(context, RepairNewActivity.class);
	        startActivityForResult(it, 1);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1, sent after an application, refreshes the pages.
		switch (resultCode) {
		case 1://申请
			refreshAll();
			break;
		default:
			break;
		}
	}
	
	/**刷新所有的*/
	public void refreshAll(){
		// Walks every page the adapter reports and casts each one to RepairFragment.
		if(adapter != null && adapter.getCount() > 0){
			for (int i = 0; i < adapter.getCount(); i++) {
				Fragment f = adapter.getItem(i);
				if(f !=null){
					// Skips pages whose list has not been built yet, since onRefresh would have
					// nothing to refresh.
					if(((RepairFragment)f).getAdapter() !=null){
						((RepairFragment) f).onRefresh();
					}
				}
			}
		}
	}
}

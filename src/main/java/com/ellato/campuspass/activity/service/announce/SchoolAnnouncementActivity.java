/*
 * Shows school announcements in a two-tab pager and lets the user open the publish screen to write
 * a new one. onCreate pairs the two tab views with two AnnListFragment instances built with "0"
 * and "1", then hands both lists and the pager to ViewPageFragmentAdapter. When the publish screen
 * returns result code 1, the list in each tab is refreshed.
 */
package com.ellato.campuspass.activity.service.announce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jk.ui.activity.BaseFragmentActivity;
import com.jk.ui.viewpager.ViewPageFragmentAdapter;
import com.jk.ui.widget.changecolor.ChangeColorText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.ui.fragment.announcement.AnnListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校公告
 */
@ContentView(R.layout.activity_viewpager)
public class SchoolAnnouncementActivity extends BaseFragmentActivity {

	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;

	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;

	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;

	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.viewpager_tabs)
	private LinearLayout tabsly;
	@ViewInject(R.id.tab_1)
	private ChangeColorText tab1;
	@ViewInject(R.id.tab_2)
	private ChangeColorText tab2;
	
	
	/**
	 * A fragment and a tab view at the same index belong together, so the order of the adds in
	 * onCreate sets that pairing.
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private List<ChangeColorText> mTabIcons = new ArrayList<ChangeColorText>();
	private ViewPageFragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		headTitle.setText(R.string.title_school_announcement);
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText("发布");
		rightBtnText.setVisibility(View.VISIBLE);
		mTabIcons.add(tab1);
		mTabIcons.add(tab2);
		// Each tab's fragment gets its own argument: "0" for the first tab and "1" for the second.
		mTabs.add(new AnnListFragment().newInstance("0"));
		mTabs.add(new AnnListFragment().newInstance("1"));
		adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
				mTabIcons, mTabs, viewpager);		
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left })
	private void goBack(View v) {
		finish();
	}

	@OnClick({ R.id.btn_right, R.id.btn_right_ly, R.id.btn_right_text })
	private void add(View v) {
		// Opens the publish screen as a school announcement, which makes it send the POST_SANN
		// type.
		Intent i = new Intent(this, PublishAnnounceActivity.class);
		i.putExtra("notice_type", "notice_school");
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 triggers a refresh; any other result, such as 0 from the publish
		// screen's back paths, leaves the lists unchanged.
		switch (resultCode) {
		case 1:
			refrashAll();
			break;
		default:
			break;
		}
	}

	private void refrashAll() {
		if (mTabs != null) {
			// Refreshes each tab through the adapter's fragment and skips any fragment whose list
			// adapter is still null.
			for (int i = 0; i < mTabs.size(); i++) {
				Fragment f = adapter.getItem(i);
				if (((AnnListFragment) f).getAdapter() != null)
					((AnnListFragment) f).onRefresh();
			}
		}
	}

}

/*
 * Hosts the four main tabs in a view pager that does not swipe and keeps a red unread badge on
 * each tab. onCreate pairs the four tab widgets with four fragments through
 * NoScrollViewPageIconFragmentAdapter, which also listens for page changes. An intent opened from
 * a push, whether at creation or through onNewIntent, selects the tab for its message type. Each
 * onResume recomputes the badges from unread counters stored in SPUtils.
 */
package com.ellato.campuspass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.ui.fragment.tab.ActivityFragment;
import com.ellato.campuspass.ui.fragment.tab.MyFragment;
import com.ellato.campuspass.ui.fragment.tab.QiLinHeadlinesFragment;
import com.ellato.campuspass.ui.fragment.tab.ServiceNumberFragment;
import com.ellato.campuspass.util.SPUtils;
import com.jk.ui.activity.BaseActivity;
import com.jk.ui.viewpager.NoScrollViewPageIconFragmentAdapter;
import com.jk.ui.viewpager.NoScrollViewPager;
import com.jk.ui.widget.changecolor.ChangeColorIconWithText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主页：头条、服务号、活动、我 四个标签页，每个标签显示其未读数
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

	/** 各标签页清除的未读计数 */
	private static final String[][] UNREAD_KEYS = {
			{ "ms_article", "ms_school_hot", "ms_fimaly_hot" },
			{ "ms_homework", "ms_school_announcement", "ms_class_notice", "ms_repair", "ms_album",
					"ms_curriculum", "ms_recipes", "ms_teacher_column", "ms_leave" },
			{ "ms_activity", "ms_vote", "ms_red_paper_normal", "ms_red_paper_luck" },
			{ "ms_qilin_notice", "ms_custom_service" } };

	@ViewInject(R.id.viewpager)
	private NoScrollViewPager viewPager;
	@ViewInject(R.id.tab_1)
	private ChangeColorIconWithText tab1;
	@ViewInject(R.id.tab_2)
	private ChangeColorIconWithText tab2;
	@ViewInject(R.id.tab_3)
	private ChangeColorIconWithText tab3;
	@ViewInject(R.id.tab_4)
	private ChangeColorIconWithText tab4;

	/**
	 * Order must match both the fragment list and the UNREAD_KEYS rows: index i is the tab, its
	 * fragment and its counter keys.
	 */
	private List<ChangeColorIconWithText> tabs;
	private NoScrollViewPageIconFragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabs = Arrays.asList(tab1, tab2, tab3, tab4);
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new QiLinHeadlinesFragment());
		fragments.add(new ServiceNumberFragment());
		fragments.add(new ActivityFragment());
		fragments.add(new MyFragment());
		// The limit equals the fragment count, so all four stay alive and switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(fragments.size());
		adapter = new NoScrollViewPageIconFragmentAdapter(getSupportFragmentManager(), tabs, fragments, viewPager);
		viewPager.addOnPageChangeListener(adapter);
		showPushTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this push intent instead of the one that
		// first launched the activity.
		setIntent(intent);
		showPushTab(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
	}

	/** 推送打开时转到推送类型所在的标签页 */
	private void showPushTab(Intent intent) {
		// Launches without the isPushMessage flag leave the current tab unchanged.
		if (!intent.getBooleanExtra("isPushMessage", false)) {
			return;
		}
		String type = intent.getStringExtra("type");
		// Types not listed below, including a missing type, select tab 1. For example, "POST_VOT"
		// selects index 2 and "POST_CSRV" selects index 3.
		int index = 1;
		if ("POST_ACL".equals(type) || "POST_SHOT".equals(type) || "POST_FHOT".equals(type)) {
			index = 0;
		} else if ("POST_NPKT".equals(type) || "POST_RPKT".equals(type) || "POST_VOT".equals(type)
				|| "POST_PTY".equals(type)) {
			index = 2;
		} else if ("POST_7ANN".equals(type) || "POST_CSRV".equals(type)) {
			index = 3;
		}
		adapter.setCurrentItem(index);
	}

	/** 按各标签页的未读计数刷新红点 */
	public void updateUnreadLabel() {
		// Sums the counters in row i; for example, counts of 60 and 50 give 110, shown as "99+",
		// and a total of zero hides the badge.
		for (int i = 0; i < tabs.size(); i++) {
			int count = 0;
			for (String key : UNREAD_KEYS[i]) {
				count += SPUtils.getInstance().getInt(key);
			}
			// The badge is a sibling of the tab widget, found through the tab's parent view.
			TextView badge = (TextView) ((View) tabs.get(i).getParent()).findViewById(R.id.tab_red_point);
			badge.setText(count > 99 ? "99+" : String.valueOf(count));
			badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}
}

/*
 * Shows three tabs over a ViewPager. The three ChangeColorText views injected by ViewInject are
 * paired by list position with three QiLinListViewFragment pages built with keys "1", "2" and "3".
 * Both lists go to ViewPageFragmentAdapter together with the child fragment manager. When a page
 * is selected, the listener has the adapter reset the other tabs and then sets the chosen tab's
 * icon to full opacity.
 */
package com.ellato.campuspass.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jk.ui.fragment.BaseFragment;
import com.jk.ui.viewpager.ViewPageFragmentAdapter;
import com.jk.ui.widget.changecolor.ChangeColorText;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.ui.fragment.headlines.QiLinListViewFragment;

import java.util.ArrayList;
import java.util.List;

public class QiLinHeadlines extends BaseFragment {
    @ViewInject(R.id.tab_1)
    private ChangeColorText tab1;
    @ViewInject(R.id.tab_2)
    private ChangeColorText tab2;
    @ViewInject(R.id.tab_3)
    private ChangeColorText tab3;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    private ViewPageFragmentAdapter adapter;
    private String viewpagerindex="viewpager_index";
    private List<Fragment> mTabs=new ArrayList<Fragment>();
    private List<ChangeColorText> mTabIcons= new ArrayList<ChangeColorText>();
	
	public QiLinHeadlines() {
		// Required empty public constructor
	}

	/**
	 * This is an instance method, so it must be called on an existing fragment. It returns a new
	 * fragment whose arguments hold the index under the viewpager_index key. Nothing in
	 * onViewCreated reads that argument.
	 */
	public QiLinHeadlines newInstance(int index) {
		QiLinHeadlines f = new QiLinHeadlines();
		Bundle mBundle = new Bundle(); 
		mBundle.putInt(viewpagerindex, index);
		f.setArguments(mBundle);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_qinlinheadlines, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both lists are cleared first because onViewCreated runs again each time the view is
		// recreated. Without the clear, tabs and pages would be appended a second time.
		mTabIcons.clear();
		mTabs.clear();
		mTabIcons.add(tab1);
		mTabIcons.add(tab2);
		mTabIcons.add(tab3);
		mTabs.add(new QiLinListViewFragment().newInstance("1"));
		mTabs.add(new QiLinListViewFragment().newInstance("2"));
		mTabs.add(new QiLinListViewFragment().newInstance("3"));
		// Tab i and page i are matched only by their position in the two lists, so both lists must
		// keep the same order and the same length.
		adapter=new ViewPageFragmentAdapter(getChildFragmentManager(),mTabIcons,mTabs,viewpager);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int position) {
				adapter.resetOtherTabs(position);
				// The order matters: the other tabs are reset first, then the selected tab is
				// raised to alpha 1.0. For example, position 2 lights tab3.
				mTabIcons.get(position).setIconAlpha(1.0f);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

}

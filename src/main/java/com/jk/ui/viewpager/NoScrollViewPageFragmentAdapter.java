/*
 * Serves a fixed list of fragments to a NoScrollViewPager and binds each ChangeColorText tab to
 * the page of the same index, so a click on tab i jumps to page i without animation. The
 * constructor lights tab 0 and installs itself as the pager's adapter. No page listener is
 * registered, so tab highlighting changes only when a caller invokes resetOtherTabs.
 */
package com.jk.ui.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jk.ui.widget.changecolor.ChangeColorText;

import java.util.List;

public class NoScrollViewPageFragmentAdapter extends FragmentPagerAdapter {

	private NoScrollViewPager mViewPager;
	protected Context context;
	private int curIndex;
	private List<ChangeColorText> mTabIcons;
	private List<Fragment> mTabs;

	public NoScrollViewPageFragmentAdapter(FragmentManager fm,
			List<ChangeColorText> pageStrip, List<Fragment> tabs,
			NoScrollViewPager pager) {
		super(fm);

		this.context = pager.getContext();
		this.mTabIcons = pageStrip;
		this.mTabs = tabs;
		// pageStrip must hold at least one tab, or this get(0) throws.
		mTabIcons.get(0).setIconAlpha(1.0f);
		// Runs before mViewPager is assigned; that works because the click listeners read the
		// field only when a tab is tapped.
		setTabIconOnClick();
		this.mViewPager = pager;
		this.mViewPager.setAdapter(this);

	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {

		return mTabs.get(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		// Records the page the pager reports as primary, for getCurIndex.
		curIndex = position;
		super.setPrimaryItem(container, position, object);
	}

	public int getCurIndex() {
		return curIndex;
	}

	public void setTabIconOnClick() {
		for (int i = 0; i < mTabIcons.size(); i++) {
			ChangeColorText tabIcon = mTabIcons.get(i);
			tabIcon.setTag(i);
			tabIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag set above holds the tab's index, which doubles as the page index.
					int index = (Integer) v.getTag();
					mViewPager.setCurrentItem(index, false);

				}
			});
		}
	}

	public void setCurrentItem(int index) {

		mViewPager.setCurrentItem(index, false);

	}

	/**
	 * Exactly one tab ends fully opaque; all others are set to alpha 0.
	 */
	public void resetOtherTabs(int index) {
		for (int i = 0; i < mTabIcons.size(); i++) {
			if (i == index) {
				mTabIcons.get(i).setIconAlpha(1.0f);
			} else {
				mTabIcons.get(i).setIconAlpha(0.0f);
			}
		}
	}

}

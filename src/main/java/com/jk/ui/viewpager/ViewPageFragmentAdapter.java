package com.jk.ui.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jk.ui.widget.changecolor.ChangeColorText;

import java.util.List;

/**
 * Fragment pager adapter for text tabs. It serves a fixed fragment list, jumps to page i when tab
 * i is clicked, and keeps the ChangeColorText tabs' alpha in step with the scroll position. The
 * constructor lights tab 0, wires the tab clicks, then sets itself as both adapter and page-change
 * listener. During a swipe, onPageScrolled cross-fades the neighbouring tabs, and onPageSelected
 * snaps the result so only the chosen tab is opaque.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    protected Context context;
    private int curIndex;
    private List<ChangeColorText> mTabIcons;
    private List<Fragment> mTabs;

    public ViewPageFragmentAdapter(FragmentManager fm, List<ChangeColorText> pageStrip,
                                   List<Fragment> tabs, ViewPager pager) {
        super(fm);

        this.context = pager.getContext();

        this.mTabIcons = pageStrip;
        this.mTabs = tabs;
        // pageStrip must be non-empty and should match tabs in length, because page positions
        // index straight into the tab list.
        mTabIcons.get(0).setIconAlpha(1.0f);
        setTabIconOnClick();
        this.mViewPager = pager;
        this.mViewPager.setAdapter(this);
        // setOnPageChangeListener holds a single listener, so this replaces any listener set on
        // the pager earlier.
        this.mViewPager.setOnPageChangeListener(this);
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

        // Remembers the page the pager marks as primary; getCurIndex returns it.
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
                    // The tag is the tab's own index, which is also the page index.
                    int index = (Integer) v.getTag();
                    mViewPager.setCurrentItem(index, false);

                }
            });
        }
    }

    public void setCurrentItem(int index) {

        mViewPager.setCurrentItem(index, false);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

        // Splits opacity between the current tab and the next one, e.g. position 0 with offset 0.6
        // gives tab 0 alpha 0.4 and tab 1 alpha 0.6. At offset 0 nothing changes, which avoids
        // reading past the last tab.
        if (positionOffset > 0) {
            ChangeColorText left = mTabIcons.get(position);
            ChangeColorText right = mTabIcons.get(position + 1);
            left.setIconAlpha(1 - positionOffset);
            right.setIconAlpha(positionOffset);
        }


    }

    @Override
    public void onPageSelected(int positon) {
        // Resets every tab, discarding fractional alphas left over from the scroll.
        resetOtherTabs(positon);
        mTabIcons.get(positon).setIconAlpha(1.0f);

    }

    public void resetOtherTabs(int index) {
        // Sets alpha 1 on the given index and 0 on every other tab.
        for (int i = 0; i < mTabIcons.size(); i++) {
            if (i == index) {
                mTabIcons.get(i).setIconAlpha(1.0f);
            } else {
                mTabIcons.get(i).setIconAlpha(0.0f);
            }
        }
    }

}

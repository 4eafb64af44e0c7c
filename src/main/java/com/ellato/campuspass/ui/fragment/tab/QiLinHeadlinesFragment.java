/*
 * Hosts the headlines tab: three QiLinListViewFragment children keyed POST_ACL, POST_SHOT and
 * POST_FHOT share the id_content frame, and setSelect shows one while hiding the others in a
 * single child-fragment transaction. Each child is added once with its key as tag and afterwards
 * only shown or hidden, so it keeps its state between tab switches. The selected index is saved in
 * onSaveInstanceState, and after a restore the children are found again by tag, so setSelect shows
 * them instead of adding duplicates. The subscribe text opens the subscription screen, and its
 * return refreshes the first list.
 */
package com.ellato.campuspass.ui.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jk.ui.fragment.BaseIconFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.NewsSubscribeActivity;
import com.ellato.campuspass.activity.base.MobileSchoolActivity;
import com.ellato.campuspass.ui.fragment.QiLinHeadlines;
import com.ellato.campuspass.ui.fragment.headlines.MobileSchoolFragment;
import com.ellato.campuspass.ui.fragment.headlines.QiLinListViewFragment;
import com.ellato.campuspass.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校头条
 */
public class QiLinHeadlinesFragment extends BaseIconFragment {
    @ViewInject(value = R.id.id_content)
    private FrameLayout frame;

    @ViewInject(R.id.tab_my_news)
    private TextView tab1;// 校园头条
    @ViewInject(R.id.tab_school_style)
    private TextView tab2;// 学校风格
    @ViewInject(R.id.tab_tutor_hot)
    private TextView tab3;// 家教热点
    @ViewInject(R.id.tab_my_zx)
    private TextView tab4;
    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;

    /**
     * Holds only tab1 to tab3, at indexes 0 to 2; resetOtherTabs highlights by this index, so an
     * index of 3 highlights none and greys all three.
     */
    private List<TextView> mTabIcons;

    @ViewInject(R.id.head_title)
    private TextView headTitle;
    @ViewInject(R.id.btn_left_ly)
    private LinearLayout leftBtnly;

    /**
     * Each list child is created lazily by setSelect or recovered by tag in onCreateView, and
     * stays null until its tab is first shown.
     */
    private QiLinListViewFragment allNewsFragment;
    private QiLinListViewFragment schoolStyleFragment;
    private QiLinListViewFragment tutorHotFragment;
    /**
     * Only setSelect(3) creates this; the fourth tab's click opens MobileSchoolActivity instead.
     */
    private MobileSchoolFragment mobileSchoolFragment;

    private Bundle savedState;
    private String viewpagerindex = "viewpager_index";

    /**
     * Index of the visible child, 0 to 3 in setSelect; saved under curIndex and restored in
     * onCreateView so onViewCreated reselects the same tab.
     */
    private int curIndex = 0;

    /**
     * Returns a new QiLinHeadlines whose arguments carry index under the viewpager_index key.
     */
    public QiLinHeadlines newInstance(int index) {
        QiLinHeadlines f = new QiLinHeadlines();
        Bundle mBundle = new Bundle();
        mBundle.putInt(viewpagerindex, index);
        f.setArguments(mBundle);
        return f;
    }

    private void onSubscribe() {
        Intent intent = new Intent(getActivity(), NewsSubscribeActivity.class);
        startActivityForResult(intent, 1);
    }

    public QiLinHeadlinesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {// "内存重启"时调用
            curIndex = savedInstanceState.getInt("curIndex", 0);
            // These tags must match the ones setSelect passes to add, or restored children would
            // be missed and new copies added over them.
            allNewsFragment = (QiLinListViewFragment) getChildFragmentManager().findFragmentByTag("POST_ACL");
            schoolStyleFragment = (QiLinListViewFragment) getChildFragmentManager().findFragmentByTag("POST_SHOT");
            tutorHotFragment = (QiLinListViewFragment) getChildFragmentManager().findFragmentByTag("POST_FHOT");
        }

        View v = inflater.inflate(R.layout.fragment_tab_1, container, false);

        // Binds the @ViewInject fields and the @OnClick handler to this freshly inflated view; the
        // field accesses below depend on it.
        ViewUtils.inject(this, v);

        rightBtn.setImageResource(R.drawable.ic_btn_tt_01);
        // The cast requires the right button's parent to be a LinearLayout; the 45 by 45 size is
        // in raw pixels.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightBtn.getLayoutParams();
        lp.width = 45;
        lp.height = 45;
        rightBtn.setLayoutParams(lp);

        leftBtn.setVisibility(View.GONE);
        leftBtnly.setVisibility(View.INVISIBLE);

        // 右边订阅
        rightBtnText.setVisibility(View.VISIBLE);
        rightBtnText.setText("订阅");
        mTabIcons = new ArrayList<TextView>();

        mTabIcons.add(tab1);
        mTabIcons.add(tab2);
        mTabIcons.add(tab3);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so the title follows any change to login_orgName.
        headTitle.setText(SPUtils.getInstance().getString(
                "login_orgName"));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so curIndex is 0 on a first creation or the saved value after a
        // restore.
        setSelect(curIndex);
    }

    /**
     * Tabs 0 to 2 swap children within this fragment; the fourth tab opens MobileSchoolActivity
     * with request code 1 rather than calling setSelect(3).
     */
    @OnClick({R.id.btn_right_ly, R.id.btn_right_text,
            R.id.tab_my_news, R.id.tab_school_style,
            R.id.tab_tutor_hot, R.id.tab_my_zx})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right_ly:
            case R.id.btn_right_text:
                onSubscribe();
                break;
            case R.id.tab_my_news:// 校园头条
                setSelect(0);
                break;
            case R.id.tab_school_style:// 学校风格
                setSelect(1);
                break;
            case R.id.tab_tutor_hot:// 家教热点
                setSelect(2);
                break;
            case R.id.tab_my_zx:
                Intent intent = new Intent(getActivity(), MobileSchoolActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both the subscription screen and MobileSchoolActivity use request code 1, so returning
        // from either refreshes the first list when it exists and has an adapter.
        switch (requestCode) {
            case 1:// 订阅选择返回 重新加载数据
                if (allNewsFragment != null && allNewsFragment.getAdapter() != null) {
                    allNewsFragment.onRefresh();
                }
                break;
            default:
                break;
        }
    }

    public void resetOtherTabs(int index) {
        // 高亮选中的tab，其余恢复默认
        for (int i = 0; i < mTabIcons.size(); i++) {
            if (i == index) {
                mTabIcons.get(i).setTextColor(getResources().getColorStateList(R.color.red_point));
                mTabIcons.get(i).setBackgroundResource(R.drawable.d_border_red_bottom);
            } else {
                mTabIcons.get(i).setTextColor(getResources().getColorStateList(R.color.text_description));
                mTabIcons.get(i).setBackgroundResource(R.color.white);
            }
        }
    }

    private void hideFragment(android.support.v4.app.FragmentTransaction transaction) {
        // Each hide is skipped for a null child, so this works before any tab has been created.
        if (allNewsFragment != null) {
            transaction.hide(allNewsFragment);
        }
        if (schoolStyleFragment != null) {
            transaction.hide(schoolStyleFragment);
        }
        if (tutorHotFragment != null) {
            transaction.hide(tutorHotFragment);
        }
    }

    /**
     * Batches everything into one transaction: hide the existing children, add the chosen child on
     * its first selection or show it after that, then commit. For example, the first setSelect(1)
     * hides allNewsFragment, adds schoolStyleFragment tagged POST_SHOT and highlights tab index 1.
     */
    private void setSelect(int i) {
        android.support.v4.app.FragmentManager fm = getChildFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fm
                .beginTransaction();
        hideFragment(transaction);
        curIndex = i;
        switch (i) {
            case 0:// 校园头条
                if (allNewsFragment == null) {
                    allNewsFragment = new QiLinListViewFragment().newInstance("POST_ACL");
                    transaction.add(R.id.id_content, allNewsFragment, "POST_ACL");
                } else {
                    transaction.show(allNewsFragment);
                }
                resetOtherTabs(0);
                break;
            case 1:// 学校风格
                if (schoolStyleFragment == null) {
                    schoolStyleFragment = new QiLinListViewFragment().newInstance("POST_SHOT");
                    transaction.add(R.id.id_content, schoolStyleFragment, "POST_SHOT");
                } else {
                    transaction.show(schoolStyleFragment);
                }
                resetOtherTabs(1);
                break;
            case 2:// 家教热点
                if (tutorHotFragment == null) {
                    tutorHotFragment = new QiLinListViewFragment().newInstance("POST_FHOT");
                    transaction.add(R.id.id_content, tutorHotFragment, "POST_FHOT");
                } else {
                    transaction.show(tutorHotFragment);
                }
                resetOtherTabs(2);
                break;
            case 3:
                if (mobileSchoolFragment == null) {
                    mobileSchoolFragment = new MobileSchoolFragment();
                    transaction.add(R.id.id_content, mobileSchoolFragment);
                } else {
                    transaction.show(mobileSchoolFragment);
                }
                resetOtherTabs(3);
                break;
            default:
                break;
        }

        // commit schedules the transaction; the fragment manager applies it asynchronously on the
        // main thread.
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curIndex", curIndex);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}

/*
 * Contacts book whose tabs are fragments held in a ViewPager. Which tabs exist depends on the
 * user's authority level from AuthorityService and on the "contacts_mode" intent extra. mTabIcons
 * and mTabs are filled in step, so index i pairs one tab label with one fragment. The search box
 * sends its text to the current tab's fragment through getContactsList. In mode 3 the right button
 * returns the selected contacts to the caller under Constants.RS_Contacts. In mode 1 the same
 * button opens group management from the department tab.
 */
package com.ellato.campuspass.activity.service.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.common.AuthorityService;
import com.ellato.campuspass.model.contacts.ContactsItem;
import com.ellato.campuspass.ui.fragment.contacts.ContactsColleagueFragment;
import com.ellato.campuspass.ui.fragment.contacts.ContactsDepartmentFragment;
import com.ellato.campuspass.ui.fragment.contacts.ContactsDeptPhoneFragment;
import com.ellato.campuspass.ui.fragment.contacts.ContactsFriendsFragment;
import com.ellato.campuspass.util.SPUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_contactsbook)
public class ContactsBookActivity extends BaseActivity {
    /**
     * Kept parallel with mTabIcons. ViewPageFragmentAdapter receives both lists, and
     * searchContactsList casts mTabs entries by their index.
     */
    private List<Fragment> mTabs = new ArrayList<Fragment>();
    private List<ChangeColorText> mTabIcons = new ArrayList<ChangeColorText>();

    @ViewInject(R.id.head_title)
    private TextView headTitle;
    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;

    @ViewInject(R.id.search_ly)
    private LinearLayout searchLy;
    @ViewInject(R.id.search_text_edit_ly)
    private LinearLayout searchEditLy;
    @ViewInject(R.id.search_text_show_ly)
    private LinearLayout searchShowLy;
    @ViewInject(R.id.search_text)
    private EditText searchText;

    @ViewInject(R.id.tab_colleague)
    private ChangeColorText tabColleague;
    @ViewInject(R.id.tab_department)
    private ChangeColorText tabDepartment;
    @ViewInject(R.id.tab_department_landline)
    private ChangeColorText tabDepartmentLandline;
    @ViewInject(R.id.tab_friends)
    private ChangeColorText tabFirends;

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    @ViewInject(R.id.vp_tab_ly)
    private LinearLayout vpTabLy;
    @ViewInject(R.id.btn_search)
    private Button searchBtn;
    @ViewInject(R.id.btn_cancel)
    private Button cancelBtn;
    @ViewInject(R.id.search_image)
    private ImageView searchImage;

    /**
     * Mode 2 is also handled: it shows only the colleague tab with no search row.
     */
    public int contactsMode = 1;//1-->contactsBook   3-->selected result

    private String userType = "";

    /**
     * Stays false unless getTwoAuthority returns 1, so any other authority value gets the
     * non-teacher layout.
     */
    private Boolean isTeacher = false;
    private Boolean isAuth = false;
    /**
     * Comes from the intent, 1 by default, and is forced to 4 when the authority level is 0. A
     * value of 4 makes getSelctedList read the colleague tab only.
     */
    private Integer checkFlag;

    private ViewPageFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        headTitle.setText(R.string.title_contacts);

        userType = SPUtils.getInstance(getBaseContext()).getString("login_type");
        Intent intent = getIntent();
        contactsMode = intent.getIntExtra("contacts_mode", 1);
        // Writes the mode to preferences so code reading the "contacts_mode" key sees the current
        // value.
        SPUtils.getInstance(context).put("contacts_mode", contactsMode);
        isAuth = intent.getBooleanExtra("isAuth", false);
        checkFlag = intent.getIntExtra("checkFlag", 1);

        if (AuthorityService.getTwoAuthority() == 0) {
            checkFlag = 4;
            isTeacher = false;
        } else if (AuthorityService.getTwoAuthority() == 1) {
            isTeacher = true;
        }

        initView();
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reloads only when the box becomes empty, for example after cancel clears it.
                // Typing by itself does not search; that needs the search button or image.
                if (s.length() == 0) {
                    searchContactsList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public void startSearch(View view) {
        // Swaps the placeholder row for the editable search row. setkeyHide reverses this.
        searchEditLy.setVisibility(View.VISIBLE);
        searchShowLy.setVisibility(View.GONE);
    }

    @Override
    public void setkeyHide() {
        super.hideSoftKeyboard();
        searchEditLy.setVisibility(View.GONE);
        searchShowLy.setVisibility(View.VISIBLE);
    }

    private void initView() {

        mTabIcons.add(tabColleague);
        mTabs.add(new ContactsColleagueFragment());
        //非老师
        if (!isTeacher) {
            tabFirends.setVisibility(View.GONE);
            tabDepartment.setVisibility(View.GONE);
            tabColleague.setMText("班级老师");
            tabDepartmentLandline.setVisibility(View.GONE);

            if (contactsMode > 1) {
                rightBtn.setVisibility(View.GONE);
                rightBtnText.setText("管理");
            } else {
                rightBtn.setVisibility(View.INVISIBLE);
                rightBtnText.setVisibility(View.GONE);
            }
            searchLy.setVisibility(View.GONE);
            tabDepartment.setVisibility(View.GONE);
            tabDepartmentLandline.setVisibility(View.GONE);

            tabFirends.setVisibility(View.GONE);
        }
        //老师
        else {
            // Mode 1 builds four tabs in the order colleague, department, landline, friends,
            // matching cases 0 to 3 in searchContactsList and onPageSelected.
            if (contactsMode == 1) {
                rightBtn.setVisibility(View.GONE);

                mTabIcons.add(tabDepartment);
                mTabs.add(new ContactsDepartmentFragment());
                mTabIcons.add(tabDepartmentLandline);
                mTabs.add(new ContactsDeptPhoneFragment());
                mTabIcons.add(tabFirends);
                mTabs.add(new ContactsFriendsFragment());
            } else if (contactsMode == 2) {
                rightBtn.setVisibility(View.GONE);
                searchLy.setVisibility(View.GONE);
            } else {
                searchLy.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setImageResource(R.drawable.ic_btn_confirm);
                rightBtnText.setText("确定");
                mTabIcons.add(tabDepartment);
                mTabs.add(new ContactsDepartmentFragment());
                tabDepartmentLandline.setVisibility(View.GONE);
                tabFirends.setVisibility(View.GONE);
            }
        }
        adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), mTabIcons, mTabs, viewpager);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is above 0 only between two pages, so position + 1 is a valid
                // tab. For example, an offset of 0.3 sets the left icon's alpha to 0.7 and the
                // right icon's to 0.3.
                if (positionOffset > 0) {
                    ChangeColorText left = mTabIcons.get(position);
                    ChangeColorText right = mTabIcons.get(position + 1);
                    left.setIconAlpha(1 - positionOffset);
                    right.setIconAlpha(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Other tabs are reset first, then the selected tab gets full alpha, so exactly
                // one tab looks active after a page settles.
                adapter.resetOtherTabs(position);
                mTabIcons.get(position).setIconAlpha(1.0f);

                // The right button changes only in mode 1. On tab 1 it shows "管理" only when the
                // caller passed isAuth true.
                if (position >= 0 && position <= 3 && contactsMode == 1) {
                    if (position == 0) {
                        rightBtn.setVisibility(View.INVISIBLE);
                        rightBtnText.setVisibility(View.GONE);
                    } else if (position == 1) {
                        if (isAuth) {
                            rightBtn.setVisibility(View.GONE);
                            rightBtnText.setText("管理");
                            rightBtnText.setVisibility(View.VISIBLE);
                        } else {
                            rightBtn.setVisibility(View.INVISIBLE);
                            rightBtnText.setVisibility(View.GONE);
                        }
                    } else if (position == 2) {
                        rightBtn.setVisibility(View.INVISIBLE);
                        rightBtnText.setVisibility(View.GONE);
                    } else if (position == 3) {
                        rightBtn.setVisibility(View.GONE);
                        rightBtnText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick({R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly, R.id.btn_right_text, R.id.btn_right_text, R.id.btn_search, R.id.search_image,
            R.id.btn_cancel})
    private void goBack(View v) {
        switch (v.getId()) {
            case R.id.search_image:
            case R.id.btn_search:
                searchContactsList();
                break;
            case R.id.btn_cancel:
                searchText.setText(""); // 清空搜索框，由上面的监听按空条件重新加载
                setkeyHide();
                break;
            case R.id.btn_left:
            case R.id.btn_left_ly:
                // A back press returns result 0 to the caller in every mode.
                setResult(0);
                finish();
                break;
            case R.id.btn_right:
            case R.id.btn_right_ly:
            case R.id.btn_right_text:
                // In mode 1 the right button opens management. In any other mode it goes to
                // closeWithResult.
                if (contactsMode == 1) {
                    openManager();
                } else {
                    closeWithResult();
                }
                break;
        }
    }

    private void searchContactsList() {
        String str = searchText.getText().toString();
        // Each cast below relies on initView keeping the same fragment type at each index in every
        // mode: 0 colleague, 1 department, 2 landline, 3 friends.
        Fragment f = adapter.getItem(adapter.getCurIndex());
        Log.i("searchContact" + adapter.getCurIndex(), str);
        switch (adapter.getCurIndex()) {
            case 0: {
                ((ContactsColleagueFragment) f).getContactsList(str);
                break;
            }
            case 1:
                ((ContactsDepartmentFragment) f).getContactsList(str);
                break;
            case 2: {
                ((ContactsDeptPhoneFragment) f).getContactsList(str);
                break;
            }
            case 3:
                ((ContactsFriendsFragment) f).getContactsList(str);
                break;
        }
    }

    private void closeWithResult() {
        // Mode 3 sends the selected contacts back as a Serializable list under "rs_contactslist".
        // In mode 2 neither branch runs, so the screen stays open.
        if (contactsMode == 3) {
            Intent intent = new Intent();

            List<ContactsItem> list = getSelctedList();
            Bundle bundle = new Bundle();
            bundle.putSerializable("rs_contactslist", (Serializable) list);

            intent.putExtras(bundle);
            setResult(Constants.RS_Contacts, intent);
            finish();
        } else if (contactsMode == 1) {
            setResult(0);
            finish();
        }
    }

    private List<ContactsItem> getSelctedList() {
        List<ContactsItem> list = new ArrayList<ContactsItem>();
        // With checkFlag 4, the colleague fragment's own list is returned. Otherwise a new list
        // gets the colleague selections, plus the department selections when exactly two tabs
        // exist, which is the mode-3 teacher layout.
        if (checkFlag == 4) {
            ContactsColleagueFragment f = (ContactsColleagueFragment) adapter.getItem(0);
            list = f.getSelctedList();  //班级老师
        } else {
            ContactsColleagueFragment f = (ContactsColleagueFragment) adapter.getItem(0);
            list.addAll(f.getSelctedList());  //班级老师

            if (mTabs.size() == 2) {
                ContactsDepartmentFragment departmentFragment = (ContactsDepartmentFragment) adapter.getItem(1);
                list.addAll(departmentFragment.getSelctedList());  //同事
            }
        }
        return list;
    }

    private void openManager() {
        // Only the department tab, index 1, opens group management. Taps on the other tabs do
        // nothing.
        switch (adapter.getCurIndex()) {
            case 1: {//部门
                Intent intent = new Intent(this, ContactsGroupManagerActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}

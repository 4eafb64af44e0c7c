/*
 * Shows the user's colleague contacts as a letter-sorted list with a side index bar, loaded from
 * the server once the view exists. onCreateView reads the login type and the contacts_mode
 * preference and builds the comparator. onViewCreated then reads the login ids, attaches the
 * adapter to the shared list and calls getContactsList, whose callback refills that list, sorts it
 * and refreshes the adapter. contactsMode decides both whether check boxes appear and what a tap
 * does, and getSelctedList reads back the checked rows. The connectionBusy flag keeps requests
 * from overlapping.
 */
package com.ellato.campuspass.ui.fragment.contacts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.ui.fragment.BaseFragment;
import com.jk.ui.widget.sidebar.CharacterParser;
import com.jk.ui.widget.sidebar.LetterSideBar;
import com.jk.ui.widget.sidebar.PinyinComparator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.activity.service.contacts.ContactsPersonActivity;
import com.ellato.campuspass.adapter.LetterSortAdapter;
import com.ellato.campuspass.common.AuthorityService;
import com.ellato.campuspass.model.contacts.ContactsItem;
import com.ellato.campuspass.model.contacts.ContactsPersonItem;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*************************
 * 
 * 
 * @Package com.ellato.campuspass.ui.fragment.contacts
 * @Title: ContactsColleagueFragment.java
 * @Description: 通讯录、同事
 *************************/
public class ContactsColleagueFragment extends BaseFragment {
	/**
	 * These views are filled in by the xUtils ViewInject annotations rather than by findViewById.
	 */
	@ViewInject(R.id.sidebar)
	private LetterSideBar sidebar;
	@ViewInject(R.id.sidebar_text)
	private TextView sidebarText;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.checkbox)
	private CheckBox checkbox;
	/**
	 * The adapter is built over the same list object, so the request callback edits list in place
	 * and then notifies the adapter.
	 */
	private LetterSortAdapter<ContactsPersonItem> adapter;
	private List<ContactsPersonItem> list = new ArrayList<ContactsPersonItem>();
	private PinyinComparator pinyinComparator;
	private String userType = "";
	/**
	 * True while a request is in flight: it is set before sending and cleared in both callbacks,
	 * so any call made in between only shows a toast.
	 */
	private boolean connectionBusy;
	private String orgId, uid, urlstr;
	/**
	 * Read from the contacts_mode preference, default 1. On tap, mode 1 opens the person screen,
	 * mode 2 returns a ContactsItem under result code 13, and any other mode toggles the check state.
	 */
	private int contactsMode = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_side, container, false);
		userType = SPUtils.getInstance(getActivity()).getString("login_type");
		// The value comes back as an Object and is cast to Integer; when the key is missing, the
		// default of 1 applies.
		contactsMode = (Integer) SPUtils.getInstance(getActivity()).get("contacts_mode", 1);
		pinyinComparator = new PinyinComparator();
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only mode 3 lets the user pick several contacts, so only then is the select-all box
		// shown.
		if (contactsMode == 3) {
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}
		// Cleared before the first load so that getContactsList below is not turned away with the
		// busy toast.
		connectionBusy = false;
		urlstr = "";
		uid = SPUtils.getInstance(getActivity()).getString("login_uid");
		orgId = SPUtils.getInstance(getActivity()).getString("login_orgfk");
		adapter = new LetterSortAdapter<ContactsPersonItem>(getActivity(), list);
		listview.setAdapter(adapter);
		sidebar.setTextView(sidebarText);
		// Jumps the list to the first contact under the touched letter; getPositionForSection
		// returns -1 when no contact starts with it, and then the scroll position stays where it
		// is.
		sidebar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String letter) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(letter.charAt(0));
				if (position != -1) {
					listview.setSelection(position);
				}
			}
		});
		// An empty search loads the full list.
		getContactsList("");
	}

	/**
	 * Select-all box: marks every loaded contact checked or unchecked to match the box, then
	 * redraws; contacts loaded after the change start unchecked, as the parse loop builds them.
	 */
	@OnCompoundButtonCheckedChange(R.id.checkbox)
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		if (isChecked) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setChecked(true);
			}
		} else if (!isChecked) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setChecked(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Posts the user and school ids plus the identity key and type, and rebuilds list from the
	 * JSON array the server returns. A non-empty search is sent as an extra "search" parameter.
	 * Calls made while a request is running are refused with a toast, and a failure shows an error
	 * toast and keeps the old list.
	 */
	public void getContactsList(String search) {
		if (!connectionBusy) {
			connectionBusy = true;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", uid);// 用户标识
			params.addBodyParameter("schoolFK", orgId);// 学校标识
			params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));//身份标识
			params.addBodyParameter("identityType", SPUtils.getInstance().getString("login_identity_type"));//身份类型
			if (StringUtils.isEmpty(search)) {
				urlstr = "/contacts/1";
			} else {
				urlstr = "/contacts/1";
				params.addBodyParameter("search", search);
			}
			// This check runs after the search branch, so /contacts/4 replaces /contacts/1 for
			// both searched and unsearched requests whenever getTwoAuthority returns 0.
			if (AuthorityService.getTwoAuthority() == 0) {
				urlstr = "/contacts/4";
			}
			http.sendpost(urlstr, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					connectionBusy = false;
					// Only a result that passes checkHttpReuslt is parsed; otherwise the list is
					// left as it was.
					if (StringUtils.checkHttpReuslt(responseInfo.result)) {
						JSONArray ary = JsonUtils.parseToJSONArray(responseInfo.result);
						// An array replaces the list, so an empty one empties it. An unparsable
						// answer keeps the previous list on screen.
						if (ary != null) {
							list.clear();
							for (int i = 0; i < ary.size(); i++) {
								JSONObject oj = ary.getJSONObject(i);
								String firstchar = JsonUtils.getStringValue("firstChar", oj);
								String id = JsonUtils.getStringValue("id", oj);
								String name = JsonUtils.getStringValue("name", oj);
								String mobile = JsonUtils.getStringValue("phone", oj);
								String icon = JsonUtils.getStringValue("icon", oj);
								String userId = JsonUtils.getStringValue("user", oj);
								// When the server sends no firstChar, the index letter is derived
								// from the name, so the contact still sorts and falls under a
								// sidebar section.
								if (StringUtils.isEmpty(firstchar)) {
									CharacterParser cp = new CharacterParser();
									firstchar = cp.getFirstChar(name);
								}
								ContactsPersonItem item = new ContactsPersonItem(firstchar, name, mobile, false, false,
										false, id, icon);
								// Check views follow the select-all box: they are shown only in
								// mode 3.
								if (contactsMode == 3) {
									item.setShowCheckView(true);
								}
								// The "user" field is stored as the uid, which onItemClick passes
								// as the "id" extra and getSelctedList copies into each
								// ContactsItem.
								item.setUid(userId);
								list.add(item);
							}
							// Sorting runs once, after the whole array is added, so the sidebar
							// positions refer to the sorted order.
							updateListViewData();
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					connectionBusy = false;
					ToastUtils.showShort(getActivity(), "获取数据失败!");
				}
			});
		} else {
			ToastUtils.showLong(getActivity(), "正在查询数据");
		}
	}

	/**
	 * Sorts with PinyinComparator so that contacts sharing a first letter sit together and the
	 * sidebar's section lookup can find them, then redraws.
	 */
	private void updateListViewData() {
		Collections.sort(list, pinyinComparator);
		adapter.notifyDataSetChanged();
	}

	@OnItemClick(R.id.listview)
	protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the adapter's range are ignored.
		if (position >= 0 && position < adapter.getCount()) {
			ContactsPersonItem item = adapter.getItem(position);
			Intent intent;
			if (contactsMode == 1) {
				// The person screen gets the phone number, the name and the uid taken from the
				// "user" field, which goes under the key "id".
				intent = new Intent(getActivity(), ContactsPersonActivity.class);
				intent.putExtra("mobile", item.getMobile());
				intent.putExtra("name", item.getName());
				intent.putExtra("id", item.getUid());
				startActivity(intent);
			} else if (contactsMode == 2) {
				intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("contactsitem", new ContactsItem(item.getName(), item.getMobile(), item
						.isChecked(), item.getUserId(), item.getUid()));
				intent.putExtras(mBundle);
				// Hands the tapped contact back to the caller and closes the host activity, so in
				// mode 2 a single tap ends the selection.
				getActivity().setResult(Constants.RS_Contacts, intent);
				getActivity().finish();
			} else {
				// Toggling only affects rows that show a check view, and only mode 3 sets that, so
				// in any other mode that reaches this branch a tap does nothing.
				if (item.isShowCheckView()) {
					item.setChecked(item.isChecked() ? false : true);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 获取选中列表数据
	 */
	public List<ContactsItem> getSelctedList() {
		// Walks the adapter in display order rather than the raw list and copies each checked
		// contact into a new ContactsItem; when nothing is checked the result is an empty list.
		List<ContactsItem> selected = new ArrayList<ContactsItem>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ContactsPersonItem item = adapter.getItem(i);
			if (adapter.getItem(i).isChecked()) {
				selected.add(new ContactsItem(item.getName(), item.getMobile(), item.isChecked(), item.getUserId(), item
						.getUid()));
			}
		}
		return selected;
	}

}

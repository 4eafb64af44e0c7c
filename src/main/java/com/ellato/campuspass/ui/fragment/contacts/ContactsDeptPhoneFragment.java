/*
 * Lists department desk phones, each with a name, extension and phone number, loaded from the
 * server once the view exists, and opens the person screen when a row is tapped. onViewCreated
 * reads the login ids, attaches the adapter to list and calls getContactsList, whose callback
 * replaces the contents of list and refreshes the adapter. connectionBusy keeps requests from
 * overlapping. showCall and callMobile turn a comma-separated number string into a sheet of
 * numbers, each of which dials when picked.
 */
package com.ellato.campuspass.ui.fragment.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.ui.fragment.BaseFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.contacts.ContactsPersonActivity;
import com.ellato.campuspass.adapter.DepartmentPhoneAdapter;
import com.ellato.campuspass.model.contacts.ContactsDeptPhoneItem;
import com.ellato.campuspass.ui.widget.draggrid.ActionSheetDialog;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/*************************
 * 
 * 
 * @Package com.ellato.campuspass.ui.fragment.contacts
 * @Title: ContactsDeptPhoneFragment.java
 * @Description: 部门座机
 *************************/
public class ContactsDeptPhoneFragment extends BaseFragment {
	@ViewInject(R.id.listview)
	private ListView listview;
	private DepartmentPhoneAdapter adapter;
	/**
	 * allMobile is the comma-separated number string that showCall splits into dialog entries.
	 */
	private String url, orgId, uid, allMobile;
	private List<ContactsDeptPhoneItem> list = new ArrayList<ContactsDeptPhoneItem>();
	private boolean connectionBusy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		connectionBusy = false;
		orgId = SPUtils.getInstance(getActivity()).getString("login_orgfk");
		uid = SPUtils.getInstance(getActivity()).getString("login_uid");
		adapter = new DepartmentPhoneAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		getContactsList("");
	}

	/**
	 * Posts the user id, the org id (sent both as orgId and as schoolFK), the identity key and
	 * type, and "search" only when it is non-empty, to /contacts/3. A call made while a request is
	 * running only shows a toast. A failure only clears the busy flag, leaving the list as it was.
	 */
	public void getContactsList(String search) {
		if (!connectionBusy) {
			connectionBusy = true;
			url = "/contacts/3";
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", uid);// 用户标识
			params.addBodyParameter("orgId", orgId);// 机构标识
			params.addBodyParameter("identityType", SPUtils.getInstance().getString("login_identity_type"));//身份类型
			if (StringUtils.notEmpty(search)) {
				params.addBodyParameter("search", search);
			}
			params.addBodyParameter("schoolFK", orgId);// 学校标识
			params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));//身份标识
			http.sendpost(url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					connectionBusy = false;
					if (StringUtils.checkHttpReuslt(responseInfo.result)) {
						JSONArray ary = JsonUtils.parseToJSONArray(responseInfo.result);
						// An array replaces the list, so an empty one empties it. An unparsable
						// answer keeps the previous list on screen.
						if (ary != null) {
							list.clear();
							for (int i = 0; i < ary.size(); i++) {
								JSONObject oj = ary.getJSONObject(i);
								// Null array entries are skipped.
								if (oj != null) {
									String name = JsonUtils.getStringValue("name", oj);
									String extension = JsonUtils.getStringValue("extension", oj);
									String tel = JsonUtils.getStringValue("phone", oj);
									ContactsDeptPhoneItem item = new ContactsDeptPhoneItem(name, extension, tel);
									list.add(item);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					connectionBusy = false;
				}
			});
		} else {
			ToastUtils.showLong(getActivity(), "正在查询数据中,请稍后再查询");
		}
	}

	@OnItemClick(R.id.listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside the adapter's range are ignored.
		if (position >= 0 && position < adapter.getCount()) {
			ContactsDeptPhoneItem item = adapter.getItem(position);
			// The desk phone number goes under the "mobile" key, and no "id" extra is set, unlike
			// the member lists.
			Intent intent = new Intent(getActivity(), ContactsPersonActivity.class);
			intent.putExtra("mobile", item.getTel());
			intent.putExtra("name", item.getName());
			startActivity(intent);
		}
	}

	/**
	 * Splits allMobile on commas and adds one blue sheet item per number, so "8001,8002" gives two
	 * items, each dialing its own number. Nothing is shown unless StringUtils.notEmpty accepts
	 * allMobile, and the sheet is built with both cancelable and cancel-on-outside-touch turned
	 * off.
	 */
	private void showCall() {
		if (StringUtils.notEmpty(allMobile)) {
			String[] mobileArr = allMobile.split(",");
			final List<String> txtList = new ArrayList<String>();
			final List<String> mobileList = new ArrayList<String>();
			for (String mobile : mobileArr) {
				txtList.add(mobile);
				mobileList.add(mobile);
			}
			ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder()
					.setTitle("拨打部门座机").setCancelable(false).setCanceledOnTouchOutside(false);
			// 动态添加对话框列表项
			for (final String mobile : mobileList) {
				dialog.addSheetItem(mobile, ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								callMobile(mobile);
							}
						});
			}
			dialog.show();
		}
	}

	/**
	 * Uses ACTION_CALL, which dials at once rather than opening the dialer and so needs the
	 * CALL_PHONE permission.
	 */
	private void callMobile(String mobile) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL");
		intent.setData(Uri.parse("tel:" + mobile));
		startActivity(intent);
	}
}

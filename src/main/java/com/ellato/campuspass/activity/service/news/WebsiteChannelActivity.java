/*
 * Lets the user pick website channels for a news notice, then opens NewsPublishActivity with the
 * picked ids and names. On start it splits the incoming comma-separated childIds into childs,
 * fetches the school's channel groups from the server, and marks as checked the children whose ids
 * are in that list. The complete button rebuilds the id and name strings from the adapter's
 * checked children. A result code of 1 from the publish screen ends this one through
 * returnAndRefresh.
 */
package com.ellato.campuspass.activity.service.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnGroupExpand;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.WebsiteExpandableListAdapter;
import com.ellato.campuspass.model.WebsiteChildItem;
import com.ellato.campuspass.model.WebsiteGroupItem;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_website_channel)
public class WebsiteChannelActivity extends BaseActivity {

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;

	@ViewInject(R.id.head_title)
	private TextView headTitle;

	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;

	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	
	@ViewInject(R.id.expandlist)
	private ExpandableListView expandlist;

	private List<WebsiteGroupItem> list;
	private WebsiteExpandableListAdapter adapter;
	private String orgId;
	/**
	 * Guards initData against overlapping requests; both callbacks reset it.
	 */
	private boolean connectionBusy;

	private String childIds = "";
	private String childNames = "";
	/**
	 * Ids pre-selected on entry, used only in initData to decide each child's starting checked
	 * state.
	 */
	private List<String> childs = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		headTitle.setText(R.string.title_website_column);
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText(R.string.complete);
		rightBtnText.setVisibility(View.VISIBLE);

		orgId = SPUtils.getInstance(getBaseContext()).getString("login_orgfk");

		list = new ArrayList<WebsiteGroupItem>();
		adapter = new WebsiteExpandableListAdapter(context, list);
		 
		expandlist.setAdapter(adapter);
		
		childIds = getIntent().getStringExtra("childIds");
		// When StringUtils.isEmpty reports the extra empty, childs stays empty and no child starts
		// checked; otherwise "12,15" becomes the two entries 12 and 15.
		if (StringUtils.isEmpty(childIds))
			childIds = "";
		else {
			childs.clear();
			String[] ids = childIds.split(",");
			for (String cid : ids) {
				childs.add(cid);
			}
		}
		
		initData();
	}

	@OnClick({R.id.btn_left, R.id.head_title})
	public void onClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@OnClick({R.id.btn_right, R.id.btn_right_text})
	public void add(View v) {
		// The selection is read from the adapter at tap time, not from the ids passed in, so
		// unchecking everything leads to the toast below.
		getCheckedItems();
		
		if (childIds == null || childIds.equals("")) {
			ToastUtils.showLong(getBaseContext(), "请选择网站栏目");
			return;
		}
		
		Intent intent = new Intent(this, NewsPublishActivity.class);
		intent.putExtra("childIds", childIds);
		intent.putExtra("childNames", childNames);
		// Request code 1 is not checked on return; onActivityResult acts on the result code alone.
		startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (resultCode) {
		// A cancelled publish, such as the back button on the publish screen, leaves this screen
		// open with its checks intact.
		case RESULT_CANCELED:
			break;
			
		case 1:
			returnAndRefresh();
			break;
			
		default:
		}
	}
	
	private void getCheckedItems() {
		// Both strings are rebuilt from scratch on each call and joined with commas, with no
		// trailing separator. Checked children with pids 3 and 7 and names A and B give childIds
		// "3,7" and childNames "A,B". The ids gathered here are each child's pid, which comes from
		// the server's sid field.
		childIds = "";
		childNames = "";

		List<WebsiteChildItem> checked = adapter.getCheckedChildren();
		if (checked != null && !checked.isEmpty()) {
			for (int i = 0; i < checked.size(); i++) {
				WebsiteChildItem child = checked.get(i);
				childIds += child.getPid();
				childNames += child.getName();
				if (i < checked.size() - 1) {
					childIds += ",";
					childNames += ",";
				}
			}
		}
	}
	
	@OnGroupExpand(R.id.expandlist)
	private void onGroupExpand(int groupPosition) {
		// Collapses every other group, so at most one group is expanded at a time.
		for (int i = 0; i < adapter.getGroupCount(); i++)
			if (groupPosition != i)
				expandlist.collapseGroup(i);
	}
	
	private void initData() {
		
		if (connectionBusy)
			return;
		
		connectionBusy = true;
		
		HttpUtils http = new HttpUtils();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("schoolFK", orgId);
		params.addBodyParameter("userFK", SPUtils.getInstance().getString("login_uid"));
		
		http.sendpost("/follower/list/section", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				connectionBusy = false;
				if (StringUtils.checkHttpReuslt(responseInfo.result)) {
					JSONArray ary = JsonUtils.parseToJSONArray(
							responseInfo.result);
					// Old groups are cleared only when the response holds at least one group; an
					// empty array keeps the previous list.
					if (ary!=null && ary.size()>0) {
						list.clear();
						for (int i = 0; i < ary.size(); i++) {
							JSONObject oj = ary.getJSONObject(i);
							if (oj != null) {
								String id = JsonUtils
										.getStringValue("id", oj);
								String name = JsonUtils
										.getStringValue("name", oj);
								String pid = JsonUtils
										.getStringValue("sid", oj);
								WebsiteGroupItem group = new WebsiteGroupItem(id, "", name, pid);
								int checkedCount = 0;
								JSONArray items = JsonUtils.getListValue("items", oj);
								if (items!=null && items.size()>0) {
									for (int j=0; j<items.size(); j++) {
										JSONObject obj = items.getJSONObject(j);
										id = JsonUtils.getStringValue("id", obj);
										String orgFk = JsonUtils.getStringValue("orgFk", obj);
										name = JsonUtils
												.getStringValue("name", obj);
										pid = JsonUtils
												.getStringValue("sid", obj);
										WebsiteChildItem child = new WebsiteChildItem(id, orgFk, name, pid);
										// A child is checked only when its id appears in childs,
										// and checkedCount tracks how many of this group's
										// children matched.
										if (childs!=null && childs.size() > 0) {
											if (childs.contains(id)) {
												child.setChecked(true);
												checkedCount++;
											} else
												child.setChecked(false);
										} else
											child.setChecked(false);
										group.addChildrenItem(child);
									}
								}
								// A group is checked only when every one of its children was
								// pre-checked. A group with no children stays unchecked because
								// checkedCount must be above 0.
								if (checkedCount > 0 && items!=null && checkedCount == items.size())
									group.setChecked(true);
								list.add(group);
							}
						}
					}
					
					// Runs whenever the HTTP result check passes, so the list redraws even when no
					// groups were replaced.
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				connectionBusy = false;
			}
		});
	}
}

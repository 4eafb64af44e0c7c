/*
 * Shows the school contacts as an expandable list of groups and their members, loaded from the
 * server once the view exists. onViewCreated attaches the adapter to the shared grouplist, reads
 * the mode and login ids from SPUtils, then calls getContactsList. That call's callback refills
 * grouplist and notifies the adapter, and connectionBusy lets only one request run at a time. The
 * stored mode decides what a member tap does: open the person screen, do nothing, or toggle a
 * check mark that getSelctedList later collects.
 */
package com.ellato.campuspass.ui.fragment.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.ui.fragment.BaseFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.lidroid.xutils.view.annotation.event.OnGroupExpand;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.contacts.ContactsPersonActivity;
import com.ellato.campuspass.adapter.ContactsGroupAdapter;
import com.ellato.campuspass.model.contacts.ContactsGroupItem;
import com.ellato.campuspass.model.contacts.ContactsItem;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsFriendsFragment extends BaseFragment{

	@ViewInject(R.id.expandablelist)
	private ExpandableListView listview;
	/**
	 * Handed to the adapter at construction; afterwards it is only cleared and refilled in place,
	 * never reassigned.
	 */
	private List<ContactsGroupItem> grouplist = new ArrayList<>();
	/**
	 * A new list is built for each group that has members, so after a load this field holds only
	 * the last such group's members.
	 */
	private List<ContactsGroupItem> childlist;
	private ContactsGroupAdapter adapter;
	private int contactsMode = 1; // 1通讯录 2转发名单 3 选择名单
	
	private String url;
	private String uid,orgId;
	/**
	 * Set when a request starts and cleared in both callbacks; while it is true, further calls to
	 * getContactsList only show a toast.
	 */
	private boolean connectionBusy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_expandable_listview, container, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		connectionBusy = false;
		adapter = new ContactsGroupAdapter(getActivity(), grouplist);
		listview.setAdapter(adapter);
		
		// Defaults to 1, the person-screen mode in onChildClick, when nothing is stored.
		contactsMode = (Integer)SPUtils.getInstance(getActivity()).get("contacts_mode", 1);
		uid = SPUtils.getInstance(getActivity()).getString("login_uid");
		orgId = SPUtils.getInstance(getActivity()).getString("login_orgfk");
		
		// An empty string adds no search parameter, so the first load asks for the full list.
		getContactsList("");
	}

	/**
	 * 获取通讯录分组列表
	 */
	@SuppressWarnings("unchecked")
	public void getContactsList(String content){
		// Posts school, user and identity fields to a fixed path, adding search only when content
		// is non-empty.
		if(!connectionBusy){
			connectionBusy = true;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			url = "/contacts/6";
			
			if(StringUtils.notEmpty(content))
				params.addBodyParameter("search", content);
			params.addBodyParameter("schoolFK", orgId);
			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));
			params.addBodyParameter("identityType", SPUtils.getInstance().getString("login_identity_type"));
			
			http.sendpost(url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					connectionBusy = false;
					// A result that fails checkHttpReuslt, or parses to a null or empty array,
					// leaves grouplist untouched, so a search with no hits keeps showing the
					// previous groups.
					if(StringUtils.checkHttpReuslt(responseInfo.result)){
						JSONArray ary = JsonUtils.parseToJSONArray(responseInfo.result);
						if(ary!=null && ary.size()>0){
							grouplist.clear();
							for(int i=0;i<ary.size();i++){
								JSONObject oj = ary.getJSONObject(i);
								if(oj != null){
									String id = JsonUtils.getStringValue("id", oj);
									String name = JsonUtils.getStringValue("name", oj);
									int cnt = JsonUtils.getIntValue("memberCnt", oj);
									ContactsGroupItem group = new ContactsGroupItem(name,"",id,cnt,false,false);
									JSONArray childs = JsonUtils.getListValue("items", oj);
									if(childs!=null && childs.size()>0){
										// memberCnt is kept only when items is missing or empty;
										// otherwise the count is the number of entries, e.g.
										// memberCnt 40 with 12 items gives 12.
										group.setCnt(childs.size());
										childlist = new ArrayList<>();
										for(int j=0;j<childs.size();j++){
											JSONObject ob = childs.getJSONObject(j);
											id = JsonUtils.getStringValue("id", ob);
											name = JsonUtils.getStringValue("name", ob);
											String mobile = JsonUtils.getStringValue("phone", ob);
											String icon = JsonUtils.getStringValue("icon", ob);
											String parentPhone = JsonUtils.getStringValue("parentPhone", ob);
											ContactsGroupItem child = new ContactsGroupItem(name,mobile,id,false,
													false,JsonUtils.getStringValue("uid", ob),
													icon,parentPhone);
											childlist.add(child);
										}
										group.setChilds(childlist);
									}
									grouplist.add(group);
								}
							}

							adapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Failure only clears the busy flag; no message is shown and the list keeps
					// its contents.
					connectionBusy = false;
				}
			});
		}else{
			ToastUtils.showLong(getActivity(), "正在查询数据中,请稍后再查询");
		}
	}

	@OnGroupExpand(R.id.expandablelist)
	public void onGroupExpand(int groupPosition) {
		// Collapses every other group, so at most one stays open.
		for(int i=0;i<grouplist.size();i++){
			if(groupPosition!=i){
				listview.collapseGroup(i);
			}
		}
	}

	@OnGroupClick(R.id.expandablelist)
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false leaves the tap to ExpandableListView's default expand or collapse.
		return false;
	}

	@OnChildClick(R.id.expandablelist)
	private boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Any exception from the lookup or the launch is printed and swallowed rather than
		// propagated.
		try{
			// Mode 1 opens the person screen with the member's uid as id, mode 2 ignores the tap,
			// and any other value toggles the check mark and redraws.
			if(contactsMode == 1){
				ContactsGroupItem item = adapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent(getActivity(),ContactsPersonActivity.class);
				intent.putExtra("mobile", item.getMobile());
				intent.putExtra("name", item.getName());
				intent.putExtra("id", item.getUid());
				intent.putExtra("parentPhone", item.getParentPhone());
				startActivity(intent);
			}else if(contactsMode != 2){
				ContactsGroupItem item = adapter.getChild(groupPosition, childPosition);
				item.setChecked(item.isChecked()?false:true);
				adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	private void callMobile(String mobile){
		Intent intent = new Intent();  
        intent.setAction(Intent.ACTION_CALL);  
        intent.setData(Uri.parse("tel:"+(mobile)));  
        startActivity(intent);
	}
	
	private void sendFriendMsg(String mobile){
		Uri smsToUri = Uri.parse("smsto:"+mobile);   
	    Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);   
	    mIntent.putExtra("sms_body", "");   
	    startActivity(mIntent); 
	}

	/**
	 * Walks groups and members in list order, copying each checked member, with its uid, into a
	 * new ContactsItem; two groups with one checked member each yield a two-item list.
	 */
	public List<ContactsItem> getSelctedList(){
		List<ContactsItem> contactsList = new ArrayList<>();
		for(int i=0;i<grouplist.size();i++){
			for(int j=0;j<grouplist.get(i).getChildrenCount();j++){
				ContactsGroupItem child = grouplist.get(i).getChildItem(j);
				if(child.isChecked()){
					ContactsItem item = new ContactsItem(child.getName(), child.getId(), 
							false, child.getMobile());
					item.setUid(child.getUid());
					contactsList.add(item);
				}
			}
		}
		
		return contactsList;
	}
}

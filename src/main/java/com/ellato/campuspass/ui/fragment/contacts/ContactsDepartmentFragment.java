/*
 * Shows the school's departments as an expandable list whose children are the members, loaded from
 * the server once the view exists. onViewCreated reads contacts_mode and the login ids, attaches
 * the adapter to grouplist and calls getContactsList. Its callback rebuilds grouplist from the
 * JSON array, where each group object carries its members under "items". Expanding a group
 * collapses the others, and tapping a member either opens the person screen or toggles its check
 * mark, depending on contactsMode. getSelctedList collects the checked members, and connectionBusy
 * keeps requests from overlapping.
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

/*************************
 *
 * @Package com.ellato.campuspass.ui.fragment.contacts
 * @Title: ContactsDepartmentFragment.java
 * @Description: 展开列表、部门列表
 *************************/
public class ContactsDepartmentFragment extends BaseFragment {

    @ViewInject(R.id.expandablelist)
    private ExpandableListView listview;
    /**
     * The adapter is built over grouplist itself, so the callback clears and refills that same
     * list and then notifies the adapter.
     */
    private ContactsGroupAdapter adapter;
    /**
     * Scratch fields: the parse loop overwrites id, name and mobile for every group and every
     * child, so afterwards they hold only the last values parsed.
     */
    private String id, name, mobile, url, orgId, uid;
    private List<ContactsGroupItem> grouplist = new ArrayList<ContactsGroupItem>();
    /**
     * A fresh list is made for each group that has members, so each group keeps its own children
     * list.
     */
    private List<ContactsGroupItem> childlist;
    private boolean connectionBusy;
    /**
     * Value 1 opens the person screen when a member is tapped, 2 ignores member taps, and any
     * other value toggles the member's check mark; only 3 also shows check views.
     */
    private int contactsMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expandable_listview,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        connectionBusy = false;
        // Read before the first request, because the request's callback uses this value to decide
        // whether to show check views.
        contactsMode = (Integer) SPUtils.getInstance(getActivity()).get(
                "contacts_mode", 1);
        uid = SPUtils.getInstance(getActivity()).getString("login_uid");
        orgId = SPUtils.getInstance(getActivity()).getString("login_orgfk");
        adapter = new ContactsGroupAdapter(getActivity(), grouplist);
        listview.setAdapter(adapter);
        getContactsList("");
    }

    /**
     * Posts the user id, school id, identity key and type to /contacts/5, adding "search" only
     * when it is non-empty, and rebuilds grouplist from the array the server returns. A call made
     * while a request is running is refused with a toast. A failure only releases the busy flag
     * and leaves the list as it was.
     */
    public void getContactsList(String search) {
        if (!connectionBusy) {
            connectionBusy = true;
            url = "/contacts/5";
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userFK", uid);// 用户标识
            if (StringUtils.notEmpty(search)) {
                params.addBodyParameter("search", search);
            }
            params.addBodyParameter("schoolFK", orgId);// 学校标识
            params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));//身份标识
            params.addBodyParameter("identityType", SPUtils.getInstance().getString("login_identity_type"));//身份类型
            http.sendpost(url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    connectionBusy = false;
                    if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                        JSONArray ary = JsonUtils
                                .parseToJSONArray(responseInfo.result);
                        // An array replaces the groups, so an empty one empties the list. An
                        // unparsable answer keeps the previous groups on screen.
                        if (ary != null) {
                            grouplist.clear();
                            for (int i = 0; i < ary.size(); i++) {
                                JSONObject oj = ary.getJSONObject(i);
                                // Null entries in the array are skipped instead of becoming empty
                                // groups.
                                if (oj != null) {
                                    id = JsonUtils.getStringValue("id", oj);
                                    name = JsonUtils.getStringValue("name", oj);
                                    mobile = JsonUtils
                                            .getStringValue("phone", oj);
                                    // memberCnt stays as the group's count only when no "items"
                                    // arrive; when members are sent, the count becomes the number
                                    // actually received, so memberCnt 12 with 10 items gives 10.
                                    int cnt = JsonUtils.getIntValue(
                                            "memberCnt", oj);
                                    ContactsGroupItem group = new ContactsGroupItem(
                                            name, mobile, id, cnt, false, false);
                                    if (contactsMode == 3) {
                                        group.setShowCheckView(true);
                                    }
                                    // A group whose "items" array is missing or empty gets no
                                    // child list from this code.
                                    JSONArray childs = JsonUtils.getListValue(
                                            "items", oj);
                                    if (childs != null && childs.size() > 0) {
                                        group.setCnt(childs.size());
                                        childlist = new ArrayList<ContactsGroupItem>();
                                        for (int j = 0; j < childs.size(); j++) {
                                            JSONObject ob = childs
                                                    .getJSONObject(j);
                                            id = JsonUtils.getStringValue("id",
                                                    ob);
                                            name = JsonUtils.getStringValue(
                                                    "name", ob);
                                            mobile = JsonUtils.getStringValue(
                                                    "phone", ob);
                                            String icon = JsonUtils
                                                    .getStringValue("icon", ob);
                                            // Each member carries its own "uid" field and an empty
                                            // last argument, and its check flags start false, so a
                                            // reload clears every selection.
                                            ContactsGroupItem child = new ContactsGroupItem(
                                                    name, mobile, id, false,
                                                    false,
                                                    JsonUtils
                                                            .getStringValue(
                                                                    "uid",
                                                                    ob),
                                                    icon, "");
                                            // Same rule as for groups: check views appear only in
                                            // mode 3.
                                            if (contactsMode == 3) {
                                                child.setShowCheckView(true);
                                            }
                                            childlist.add(child);
                                        }
                                        group.setChilds(childlist);
                                    }
                                    grouplist.add(group);
                                }
                            }
                            // The adapter is notified once, after the whole array is parsed.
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

    /**
     * Returning false leaves the tap unhandled, so ExpandableListView still expands or collapses
     * the group by default.
     */
    @OnGroupClick(R.id.expandablelist)
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        return false;
    }

    /**
     * Collapses every group other than the one just expanded, so only one group stays open at a
     * time.
     */
    @OnGroupExpand(R.id.expandablelist)
    private void onGroupExpand(int groupPosition) {
        // 展开一个Group时，收起其他的Group
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                listview.collapseGroup(i);
            }
        }
    }

    /**
     * Mode 1 opens the person screen with the member's phone, name and uid, the uid going under
     * "id"; mode 2 does nothing; any other mode flips the check mark and redraws. Any exception is
     * printed and swallowed, and returning false reports the click as not handled.
     */
    @OnChildClick(R.id.expandablelist)
    private boolean onChildClick(ExpandableListView parent, View v,
                                 int groupPosition, int childPosition, long id) {
        try {
            if (contactsMode == 1) {
                ContactsGroupItem item = adapter.getChild(groupPosition,
                        childPosition);
                Intent intent = new Intent(getActivity(),
                        ContactsPersonActivity.class);
                intent.putExtra("mobile", item.getMobile());
                intent.putExtra("name", item.getName());
                intent.putExtra("id", item.getUid());
                startActivity(intent);
            } else if (contactsMode != 2) {
                ContactsGroupItem item = adapter.getChild(groupPosition,
                        childPosition);
                item.setChecked(item.isChecked() ? false : true);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * ACTION_CALL places the call straight away rather than opening the dialer, which requires the
     * app to hold the CALL_PHONE permission.
     */
    private void callMobile(String mobile) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    /**
     * 发送短信
     *
     * @param mobile
     */
    private void sendFriendMsg(String mobile) {
        // Opens an SMS composer addressed to the number, with an empty body already filled in.
        Uri smsToUri = Uri.parse("smsto:" + mobile);
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", "");
        startActivity(mIntent);
    }

    /**
     * 获取选中列表数据
     */
    public List<ContactsItem> getSelctedList() {
        // Reads only the members: a group's own check state is never looked at here. Each checked
        // member becomes a ContactsItem with its check flag false and its id, and the uid is set
        // afterwards. When nothing is checked the result is an empty list.
        List<ContactsItem> contactsList = new ArrayList<ContactsItem>();
        for (int i = 0; i < grouplist.size(); i++) {
            for (int j = 0; j < grouplist.get(i).getChildrenCount(); j++) {
                ContactsGroupItem child = grouplist.get(i).getChildItem(j);
                if (child.isChecked()) {
                    ContactsItem item = new ContactsItem(child.getName(),
                            child.getMobile(), false, child.getId());
                    item.setUid(child.getUid());
                    contactsList.add(item);
                }
            }
        }
        return contactsList;
    }
}

/*
 * Lists the user's contact groups and opens screens that create or edit them. getList posts the
 * user id to the contacts endpoint, rebuilds the group list from the returned array and clears any
 * selection. A tapped row sets selectedIndex. Edit sends a second request for that group's
 * members, then starts ContactsGroupEditActivity with the group id, name and members. Add starts
 * ContactsGroupNewActivity. When either screen finishes with result 1, onActivityResult calls
 * getList again.
 */
package com.ellato.campuspass.activity.service.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.GroupManagerAdapter;
import com.ellato.campuspass.model.contacts.ContactsGroupItem;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_contacts_group_manager)
public class ContactsGroupManagerActivity extends BaseActivity {

    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;

    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;

    @ViewInject(R.id.head_title)
    private TextView headTitle;

    @ViewInject(R.id.listview)
    private ListView listview;

    @ViewInject(R.id.btn_add)
    private Button addBtn;

    @ViewInject(R.id.btn_edit)
    private Button editBtn;

    private GroupManagerAdapter adapter;
    /**
     * Guards only getList: set when the list request starts and cleared in both callbacks, so a
     * reload asked for during a pending one is skipped. The member request in editMember does not
     * check it.
     */
    private boolean connectionBusy;

    /**
     * Groups shown by the adapter, emptied and refilled by each successful getList.
     */
    private List<ContactsGroupItem> grouplist = new ArrayList<ContactsGroupItem>();
    /**
     * Members of the group being opened, built anew for each edit and handed to
     * ContactsGroupEditActivity as rs_list.
     */
    private List<ContactsGroupItem> childlist = new ArrayList<ContactsGroupItem>();
    /**
     * Position of the selected row, or -1 when none; editMember checks it before reading
     * grouplist.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rightBtn.setVisibility(View.INVISIBLE);
        headTitle.setText(R.string.title_group_manager);

        connectionBusy = false;
        adapter = new GroupManagerAdapter(context, grouplist);
        listview.setAdapter(adapter);

        // Groups load as soon as the screen is created; later reloads come through
        // onActivityResult.
        getList();
    }

    /**
     * Posts the user id to /contacts/2 and rebuilds the groups from the returned array. Each group
     * keeps its id, name and memberCnt, with an empty mobile. A call made while a request is
     * pending returns without doing anything.
     */
    private void getList() {
        if (connectionBusy == false) {
            connectionBusy = true;

            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userFK",
                    SPUtils.getInstance(context).getString("login_uid"));
            http.sendpost("/contacts/2", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            connectionBusy = false;
                            boolean resultOk = StringUtils
                                    .checkHttpReuslt(responseInfo.result);
                            if (resultOk) {
                                JSONArray ary = JsonUtils
                                        .parseToJSONArray(responseInfo.result);
                                // An array replaces the groups, so an empty one empties the list.
                                // An unparsable response keeps the groups already shown.
                                if (ary != null) {
                                    grouplist.clear();
                                    for (int i = 0; i < ary.size(); i++) {
                                        JSONObject oj = ary.getJSONObject(i);
                                        if (oj != null) {
                                            String id = JsonUtils.getStringValue("id", oj);//组id
                                            String name = JsonUtils.getStringValue("name", oj);//组名称
                                            int cnt = JsonUtils.getIntValue("memberCnt", oj);//组成员数量
                                            ContactsGroupItem group = new ContactsGroupItem(name, "", id, cnt, false, false);
                                            grouplist.add(group);
                                        }
                                    }

                                    // The rows were replaced, so an old position could now point
                                    // at a different group; the selection is cleared.
                                    selectedIndex = -1;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Failure only clears the flag; the groups already shown remain.
                            connectionBusy = false;
                        }
                    }
            );
        }
    }

    /**
     * Add opens the new-group screen, edit loads the selected group's members, and back finishes
     * with result 0.
     */
    @OnClick({R.id.btn_add, R.id.btn_edit, R.id.btn_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                addNewGroup();
                break;
            case R.id.btn_edit:
                editMember();
                break;
            case R.id.btn_left:
                goBack();
                break;
        }
    }

    private boolean checkSelectGroupData(String actionName) {
        // Returns true only when a row is selected; otherwise shows a toast asking for a selection
        // and returns false.
        boolean hasSelection = true;

        if (selectedIndex < 0) {
            hasSelection = false;
            ToastUtils.showLong(context, "请选择组后再操作");
        }

        return hasSelection;
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Records the tapped position and asks the adapter to highlight that row.
        if (position >= 0) {
            selectedIndex = position;
            adapter.selectItemChangeBackground(position);
        }
    }

    //编辑组成员
    private void editMember() {
        // With no row selected only the toast appears and no request is sent.
        if (checkSelectGroupData("编辑")) {
            // Declared final so the anonymous callback can hand this group to the two-argument
            // editMember.
            final ContactsGroupItem item = grouplist.get(selectedIndex);

            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userFK",
                    SPUtils.getInstance().getString("login_uid"));
            // Same endpoint as getList but with parent set to the group id; the reply is parsed as
            // that group's members.
            params.addBodyParameter("parent", item.getId());

            http.sendpost("/contacts/2", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            editMember(responseInfo.result, item);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A failed request opens nothing and shows no message.
                            return;
                        }
                    });
        }
    }

    /**
     * Opens the edit screen for the group that was requested, whatever row is selected by now.
     */
    private void editMember(String result, ContactsGroupItem item) {
        // Only a non-empty array opens the edit screen, so a group whose member list comes back
        // empty or unparsable cannot be opened from here.
        boolean resultOk = StringUtils.checkHttpReuslt(result);
        if (resultOk) {
            JSONArray ary = JsonUtils.parseToJSONArray(result);
            if (ary != null && ary.size() > 0) {
                childlist = new ArrayList<ContactsGroupItem>();
                for (int i = 0; i < ary.size(); i++) {
                    JSONObject ob = ary.getJSONObject(i);
                    String id = JsonUtils.getStringValue("id", ob);
                    String name = JsonUtils.getStringValue("name", ob);
                    // The server's phone field becomes the member's mobile, which the edit screen
                    // uses to spot duplicates.
                    String mobile = JsonUtils.getStringValue("phone", ob);//手机号
                    String icon = JsonUtils.getStringValue("icon", ob);//头像
                    ContactsGroupItem child = new ContactsGroupItem(
                            name, mobile, id,
                            false, false,
                            JsonUtils.getStringValue("uid", ob),
                            icon, "");
                    childlist.add(child);
                }

                Intent intent = new Intent();
                intent.setClass(this, ContactsGroupEditActivity.class);
                intent.putExtra("groupId", item.getId());//组id
                intent.putExtra("groupName", item.getName());//组名称
                intent.putExtra("rs_list", (Serializable) childlist);//组成员
                // Request code 14, as for the new-group screen; onActivityResult ignores the code
                // and reloads on result 1.
                startActivityForResult(intent, 14);
            }
        }
    }

    /**
     * Result 0 tells the caller nothing changed.
     */
    private void goBack() {
        setResult(0);
        finish();
    }

    //新建组
    private void addNewGroup() {
        Intent intent = new Intent(this,
                ContactsGroupNewActivity.class);
        startActivityForResult(intent, 14);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both child screens return 1 after a confirmed save, which triggers a reload; backing out
        // returns 0 and nothing reloads.
        switch (resultCode) {
            case 1:
                getList();
                break;
            default:
                break;
        }
    }
}

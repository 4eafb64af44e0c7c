/*
 * Edits an existing contact group. The group's id, name and members arrive as extras, and the user
 * can add more members chosen in ContactsBookActivity. Picked contacts come back through
 * onActivityResult and are merged into the shared member list, skipping any mobile already
 * present. The complete action goes through addNewGroup, which checks the busy flag and the group
 * id, then calls updateMember. updateMember posts the name field and the members, as a JSON array,
 * to the group update endpoint. A confirmed success finishes with result 1 so the calling screen
 * reloads.
 */
package com.ellato.campuspass.activity.service.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.adapter.GroupManagerNewAdapter;
import com.ellato.campuspass.model.contacts.ContactsGroupItem;
import com.ellato.campuspass.model.contacts.ContactsItem;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_contacts_group_new)
public class ContactsGroupEditActivity extends BaseActivity {
    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;

    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;

    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;

    @ViewInject(R.id.head_title)
    private TextView headTitle;

    @ViewInject(R.id.add_member)
    private TextView addMember;

    @ViewInject(R.id.listview)
    private ListView listview;

    @ViewInject(R.id.name)
    private EditText name;

    @ViewInject(R.id.btn_add)
    private Button addBtn;

    @ViewInject(R.id.btn_edit)
    private Button editBtn;

    /**
     * Login user id and organisation id, read once in onCreate from the SPUtils keys and sent as
     * userFK and schoolFK with every update.
     */
    private String uid;
    private String orgId;
    private GroupManagerNewAdapter adapter;
    /**
     * Set while an update request is in flight and cleared in both callbacks, so addNewGroup turns
     * away a second submit until the first one answers.
     */
    private boolean connectionBusy;
    /**
     * Members shown in the list view; starts with the members passed as rs_list and grows as
     * contacts are picked. The adapter is built on this list, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<ContactsGroupItem> list = new ArrayList<ContactsGroupItem>();
    private String groupName;
    /**
     * Id from the groupId extra; it is appended to the update path, and addNewGroup refuses to
     * send when it is empty.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rightBtn.setVisibility(View.GONE);
        rightBtnText.setText(R.string.complete);
        rightBtnText.setVisibility(View.VISIBLE);

        headTitle.setText(R.string.title_group_manager);

        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");//组id
        groupName = intent.getStringExtra("groupName");//组名称
        name.setText(groupName);

        // The rs_list extra is optional: when it is missing or empty the screen starts with no
        // members.
        List<ContactsGroupItem> memberlist = (ArrayList<ContactsGroupItem>) intent.getSerializableExtra("rs_list");
        if (memberlist != null && memberlist.size() > 0) {
            list.addAll(memberlist);//编辑好的成员
        }

        // The layout is shared with ContactsGroupNewActivity; here the add button is disabled and
        // focus goes to the edit button, the reverse of that screen.
        addBtn.setEnabled(false);
        editBtn.setFocusable(true);
        editBtn.setFocusableInTouchMode(true);
        editBtn.requestFocus();
        editBtn.requestFocusFromTouch();

        connectionBusy = false;
        uid = SPUtils.getInstance(context).getString("login_uid");
        orgId = SPUtils.getInstance(context).getString("login_orgfk");

        adapter = new GroupManagerNewAdapter(context, list);
        listview.setAdapter(adapter);
    }

    /**
     * Back or its wrapper finishes with result 0, the right button or its wrapper submits the
     * update, and add_member opens the contacts picker.
     */
    @OnClick({R.id.btn_left, R.id.btn_left_ly, R.id.btn_right, R.id.btn_right_ly, R.id.add_member})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.btn_left_ly:
                goBack(false);
                break;
            case R.id.btn_right:
            case R.id.btn_right_ly:
                addNewGroup();
                break;
            case R.id.add_member:
                selectGroup();
                break;
            default:
                break;
        }
    }

    /**
     * Opens ContactsBookActivity in contacts_mode 3 with request code 1; the chosen contacts
     * return through onActivityResult.
     */
    private void selectGroup() {
        Intent intent = new Intent();
        intent.setClass(this, ContactsBookActivity.class);
        intent.putExtra("contacts_mode", 3);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code alone; any result other than Constants.RS_Contacts, such
        // as a cancelled picker, leaves the members untouched.
        switch (resultCode) {
            case Constants.RS_Contacts:
                getSelectedListInfo(data);
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan with exact, case-sensitive comparison of mobiles; with members 111 and 222,
     * checkExists("222") stops at the second row and returns true.
     */
    private boolean checkExists(String mobile) {
        boolean isExists = false;
        for (int i = 0; i < list.size(); i++) {
            String tempStr = list.get(i).getMobile();
            if (tempStr.compareTo(mobile) == 0) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    /**
     * Merges picked contacts into the current members: a contact is added only if it has a name
     * and a mobile and its mobile is not yet listed. With A(111) listed, picking B(111) and D(222)
     * adds only D. Each addition is visible to checkExists, so repeats within one pick are dropped
     * too.
     */
    private void getSelectedListInfo(Intent data) {
        ArrayList<ContactsItem> tempList = (ArrayList<ContactsItem>) data
                .getSerializableExtra("rs_contactslist");
        for (int i = 0; i < tempList.size(); i++) {
            ContactsItem item = tempList.get(i);
            if (StringUtils.notEmpty(item.getName())
                    && StringUtils.notEmpty(item.getMobile())
                    && checkExists(item.getMobile()) == false) {
                list.add(new ContactsGroupItem(item.getName(), item.getMobile(), item.getId()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Result 1 makes ContactsGroupManagerActivity reload its groups; result 0 leaves it as it is.
     */
    private void goBack(boolean refresh) {
        if (refresh) {
            setResult(1);
        } else {
            setResult(0);
        }
        finish();
    }

    /**
     * Handler for the complete action. It refuses while a request is pending or when no group id
     * came in. A non-empty member list is sent at once; an empty one only after the user confirms
     * a dialog warning that an empty group is deleted, and the negative button just closes the
     * dialog.
     */
    private void addNewGroup() {
        if (connectionBusy == false) {
            if (StringUtils.isEmpty(groupId)) {
                ToastUtils.showLong(context, "当前组不存在，请重新选择要编辑的组！");
            } else {
                if (list != null && list.size() > 0) {
                    updateMember();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("提醒").setMessage("组成员为空，则删除当前部门，确定删除？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    updateMember();
                                }

                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                }

                            }).create();
                    alertDialog.show();
                }
            }
        } else {
            ToastUtils.showLong(context, "正在提交数据中，请稍后再试！");
        }
    }

    //更新成员
    private void updateMember() {
        // Marked busy before the request is built, so repeated taps reaching addNewGroup get the
        // wait toast instead of a second request.
        connectionBusy = true;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userFK", uid);
        params.addBodyParameter("schoolFK", orgId);
        // groupName is the name as it stands in the name field, edited or not.
        groupName = name.getText().toString();
        params.addBodyParameter("name", groupName);
        params.addBodyParameter("objs", getListInfo());

        // The group id is appended to the path, so the update targets the group passed in.
        http.sendpost("/group/update/" + groupId, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cleared before parsing, so the user can resubmit whatever the response turns out
                // to hold.
                connectionBusy = false;
                // Only a response that passes checkHttpReuslt and parses to an object with a true
                // success field closes the screen with result 1. A false success shows the
                // server's msg; any other outcome, including an exception swallowed below, leaves
                // the screen open without a message.
                boolean resultOk = StringUtils.checkHttpReuslt(responseInfo.result);
                try {
                    if (resultOk) {
                        JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
                        if (oj != null) {
                            String msg = JsonUtils.getStringValue("msg", oj);//提示信息
                            String success = JsonUtils.getStringValue("success", oj);//是否成功
                            if (StringUtils.checkTrueOrFalse(success)) {
                                goBack(true);
                            } else {
                                ToastUtils.showLong(getBaseContext(), msg);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only clears the busy flag; no message is shown and the screen
                // stays open.
                connectionBusy = false;
            }
        });
    }

    //添加的成员
    private String getListInfo() {
        // Builds the objs value by hand as a JSON array of objects with escaped id, name and
        // mobile. Two members give [{"id":"7","name":"A","mobile":"111"},{...}]; an empty list
        // gives an empty string rather than [].
        String result = "";
        for (int i = 0; i < list.size(); i++) {
            ContactsGroupItem item = list.get(i);
            String tempStr = "{\"id\":\"" + escapeJson(item.getId()) + "\",\"name\":\"" + escapeJson(item.getName()) + "\",\"mobile\":\"" + escapeJson(item.getMobile()) + "\"}";
            if (result.isEmpty()) {
                result = "[" + tempStr;
            } else {
                result = result + "," + tempStr;
            }
        }

        // The closing bracket is added only when an opening one was, so an empty list stays an
        // empty string.
        if (result.isEmpty() == false) {
            result += "]";
        }

        return result;
    }

    //转义JSON字符串中的反斜杠和引号
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash put in front of a
        // quote is not doubled again: a"b becomes a\"b and a\b becomes a\\b. A null value passes
        // through String.valueOf and is sent as the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }
}

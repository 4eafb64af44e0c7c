/*
 * Creates a new contact group from a typed name and members chosen in ContactsBookActivity. Picked
 * contacts come back through onActivityResult, and a non-empty pick replaces the whole member
 * list. The complete action runs addNewGroup. It checks the busy flag, a non-empty name and at
 * least one member, then posts them to the group save endpoint with the members as a JSON array. A
 * confirmed success finishes with result 1 so the calling screen reloads.
 */
package com.ellato.campuspass.activity.service.contacts;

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
public class ContactsGroupNewActivity extends BaseActivity {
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
     * Login user id and organisation id, read once in onCreate and sent as userFK and schoolFK.
     */
    private String uid;
    private String orgId;
    private GroupManagerNewAdapter adapter;
    /**
     * Set while the save request is pending and cleared in both callbacks, so a second submit gets
     * the wait toast instead.
     */
    private boolean connectionBusy;
    /**
     * Members to save; each non-empty pick from the contacts book replaces its contents. The
     * adapter is built on this list and refreshed after each change.
     */
    private List<ContactsGroupItem> list = new ArrayList<ContactsGroupItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rightBtn.setVisibility(View.GONE);
        rightBtnText.setText(R.string.complete);
        rightBtnText.setVisibility(View.VISIBLE);

        headTitle.setText(R.string.title_group_manager);

        // Same layout as the edit screen, with roles swapped: here the add button takes focus and
        // the edit button is disabled.
        addBtn.setFocusable(true);
        addBtn.setFocusableInTouchMode(true);
        addBtn.requestFocus();
        addBtn.requestFocusFromTouch();
        editBtn.setEnabled(false);

        connectionBusy = false;
        uid = SPUtils.getInstance(context).getString("login_uid");
        orgId = SPUtils.getInstance(context).getString("login_orgfk");

        adapter = new GroupManagerNewAdapter(context, list);
        listview.setAdapter(adapter);
    }

    @OnClick({R.id.btn_left, R.id.btn_left_ly, R.id.btn_right, R.id.btn_right_ly, R.id.add_member})
    private void onClick(View v) {
        // Back or its wrapper finishes with 0, btn_right_ly and btn_right_text go to addNewGroup,
        // and add_member opens the picker.
        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.btn_left_ly:
                goBack(false);
                break;
            case R.id.btn_right_ly:
            case R.id.btn_right_text:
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
     * Opens ContactsBookActivity in contacts_mode 3 with request code 1; the chosen contacts come
     * back through onActivityResult.
     */
    private void selectGroup() {
        Intent intent = new Intent();
        intent.setClass(this, ContactsBookActivity.class);
        intent.putExtra("contacts_mode", 3);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; anything other than Constants.RS_Contacts leaves the
        // member list untouched.
        switch (resultCode) {
            case Constants.RS_Contacts:
                getSelectedListInfo(data);
                break;
            default:
                break;
        }
    }

    /**
     * Linear, case-sensitive scan over the current mobiles; returns true at the first exact match.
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
     * Unlike the edit screen, a non-empty pick clears the list first, so checkExists only drops
     * repeats within the same pick. Contacts lacking a name or a mobile are skipped. Picking
     * A(111), B(111) and C with no mobile leaves just A. A null or empty pick keeps the current
     * members.
     */
    private void getSelectedListInfo(Intent data) {
        List<ContactsItem> tempList = (List<ContactsItem>) data.getSerializableExtra("rs_contactslist");
        if (tempList != null && tempList.size() > 0) {
            list.clear();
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
    }

    /**
     * Result 1 makes ContactsGroupManagerActivity reload its groups; result 0 leaves it unchanged.
     */
    private void goBack(boolean refresh) {
        if (refresh) {
            setResult(1);
        } else {
            setResult(0);
        }
        finish();
    }

    private void addNewGroup() {
        // Checks run in order: not busy, a non-empty name, then at least one member. Each failed
        // check shows its own toast and sends nothing.
        if (connectionBusy == false) {
            String groupName = name.getText().toString();
            if (StringUtils.isEmpty(groupName)) {
                ToastUtils.showLong(context, "请输入组名");
            } else {
                if (list != null && list.size() > 0) {
                    // Marked busy before the request is built, so taps during the request reach
                    // the wait toast.
                    connectionBusy = true;
                    HttpUtils http = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userFK", uid);
                    params.addBodyParameter("schoolFK", orgId);
                    params.addBodyParameter("name", groupName);
                    params.addBodyParameter("objs", getListInfo());

                    // Posts the user id, organisation id, typed name and member array to
                    // /group/save.
                    http.sendpost("/group/save", params, new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    // Cleared before parsing, so the user can try again whatever
                                    // the response holds.
                                    connectionBusy = false;
                                    // Only a parsed object whose success field is true closes the
                                    // screen with result 1. A false success shows the server's
                                    // msg; an unparsable reply or a swallowed exception leaves the
                                    // screen open with no message.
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
                                    // A network failure only clears the flag; nothing is shown and
                                    // the screen stays open.
                                    connectionBusy = false;
                                }
                            }
                    );
                } else {
                    ToastUtils.showLong(context, "请添加组成员");
                }
            }
        } else {
            ToastUtils.showLong(context, "正在提交数据中，请稍后再试！");
        }
    }

    private String getListInfo() {
        // Builds the objs value by hand as a JSON array of escaped id, name and mobile objects.
        // One member gives [{"id":"7","name":"A","mobile":"111"}], and an empty list would give an
        // empty string, though addNewGroup only calls this with members.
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
        // The closing bracket is added only after an opening one, keeping an empty result empty.
        if (result.isEmpty() == false) {
            result += "]";
        }

        return result;
    }

    //转义JSON字符串中的反斜杠和引号
    private static String escapeJson(String value) {
        // Backslashes are doubled first so the backslash added before a quote is not doubled
        // again: a"b becomes a\"b. A null value becomes the text null through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }
}

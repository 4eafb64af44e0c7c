/*
 * Lets the user pick one or more classes from a list fetched from the server and returns the
 * checked ones to the caller. onCreate binds an empty list to the adapter and starts one POST
 * whose parameters come from saved login values. Parsed rows are appended to that shared list and
 * the adapter is refreshed. Row taps and the select-all box change the check flag on items, and
 * getSelect collects the checked ones from the list. The OK and add buttons return the checked
 * items under RS_Class, while the header buttons and the back key go through returnAndRefresh.
 */
package com.ellato.campuspass.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.adapter.SelectClassAdapter;
import com.ellato.campuspass.model.ClassItem;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(value = R.layout.activity_selectclass)
public class SelectClassActivity extends BaseActivity {

    @ViewInject(R.id.head_title)
    private TextView headTitle;

    @ViewInject(R.id.listview)
    private ListView listview;

    @ViewInject(R.id.select_all)
    private CheckBox selectAll;

    private List<ClassItem> list;

    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;

    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;

    private SelectClassAdapter adapter;
    /**
     * Set while a request is in flight so initData does not start a second one; both callbacks
     * clear it.
     */
    private boolean connectionBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headTitle.setText(R.string.title_class_select);
        list = new ArrayList<ClassItem>();
        adapter = new SelectClassAdapter(context, list);
        listview.setAdapter(adapter);
        connectionBusy = false;
        initData();
    }

    private void initData() {
        if (!connectionBusy) {
            connectionBusy = true;
            HttpUtils http = new HttpUtils();

            RequestParams params = new RequestParams();
            // User, school and identity are read from SPUtils under the login keys when the
            // request is built.
            params.addBodyParameter("userFK", SPUtils.getInstance().getString("login_uid"));
            params.addBodyParameter("schoolFK", SPUtils.getInstance().getString("login_orgfk"));
            params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));
            http.sendpost("http://www.campus.example:88/srvzxt/rest/class/list/notice", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    connectionBusy = false;
                    // Rows are read only when StringUtils.checkHttpReuslt accepts the raw response
                    // and it parses to a non-empty JSON array; otherwise the list stays as it was.
                    if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                        JSONArray ary = JsonUtils.parseToJSONArray(responseInfo.result);
                        if (ary != null && ary.size() > 0) {
                            for (int i = 0; i < ary.size(); i++) {
                                JSONObject oj = ary.getJSONObject(i);
                                if (oj != null) {
                                    String id = JsonUtils.getStringValue("id", oj);
                                    String name = JsonUtils.getStringValue("name", oj);
                                    // Every item starts unchecked.
                                    ClassItem item = new ClassItem(id, name, false);
                                    // Appends rather than replaces, so the list holds all rows
                                    // received since onCreate.
                                    list.add(item);
                                }
                            }
                            listDataChange();

                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    connectionBusy = false;
                }
            });
        }
    }

    @OnClick({R.id.btn_right, R.id.btn_left})
    private void goBack(View v) {
        returnAndRefresh();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling is skipped and whether the screen
        // closes depends on returnAndRefresh.
        returnAndRefresh();
    }

    @OnClick({R.id.btn_ok, R.id.btn_add})
    private void add(View v) {
        ArrayList<ClassItem> selected = getSelect();
        if (selected != null && selected.size() > 0) {
            Intent intent = new Intent();
            // Put as a Serializable ArrayList, so each ClassItem must be serializable for the
            // result to reach the caller.
            intent.putExtra("rs_classlist", selected);
            setResult(Constants.RS_Class, intent);
            finish();
        } else
            ToastUtils.showLong(context, "请选择班级");
    }

    private ArrayList<ClassItem> getSelect() {
        // Always returns a new list, which is empty when nothing is checked and never null.
        ArrayList<ClassItem> selected = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ClassItem item = list.get(i);
            if (item.isCheck()) {
                selected.add(item);
            }
        }
        return selected;
    }

    private void listDataChange() {
        adapter.notifyDataSetChanged();
    }

    @OnCompoundButtonCheckedChange(R.id.select_all)
    private void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // Both branches set every item to the box's new state and refresh the adapter after each
        // item; with an empty list nothing is refreshed.
        if (isChecked) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setCheck(true);
                listDataChange();
            }
        } else if (!isChecked) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setCheck(false);
                listDataChange();
            }
        }
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to list.size()-1 are ignored; inside that range the adapter's item
        // is toggled, e.g. a checked row becomes unchecked.
        if (position >= 0 && position < list.size()) {
            ClassItem item = adapter.getItem(position);
            if (item.isCheck())
                item.setCheck(false);
            else
                item.setCheck(true);
            listDataChange();
        }
    }
}

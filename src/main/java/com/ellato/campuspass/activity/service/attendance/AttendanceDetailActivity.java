/*
 * Shows one day's attendance entries for a class in a list, loaded from the "/att/list" endpoint.
 * onCreate sets up the header, a date picker and a drop-down filter menu, and binds the adapter to
 * the shared entry list. It reads the user id from stored preferences and the class id from the
 * launching intent, then loads the current day. Choosing a date in the picker reloads with that
 * date; getdata posts the request and, on success, rebuilds the list in place and notifies the
 * adapter. A busy flag lets only one request run at a time.
 */
package com.ellato.campuspass.activity.service.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.model.MenuItem;
import com.jk.ui.activity.BaseActivity;
import com.jk.ui.widget.popupwindow.PopupMenu;
import com.jk.ui.widget.popupwindow.pickwindow.PopupDateTimeWindow;
import com.jk.ui.widget.popupwindow.simple.PopupTopMenu;
import com.jk.ui.widget.wheel.Type;
import com.jk.ui.widget.wheel.listener.OnTimeComfirmListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.AttendanceAdapter;
import com.ellato.campuspass.model.AttendanceEntry;
import com.ellato.campuspass.util.DateUtils;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ContentView(R.layout.activity_attendance_detail)
public class AttendanceDetailActivity extends BaseActivity {

    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;

    @ViewInject(R.id.head_title)
    private TextView headTitle;

    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;

    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;

    @ViewInject(R.id.listview)
    private ListView listview;
    /**
     * The adapter is built over the list below; getdata edits that list in place and then calls
     * notifyDataSetChanged rather than creating a new adapter.
     */
    private AttendanceAdapter adapter;
    private List<AttendanceEntry> list = new ArrayList<>();

    private PopupTopMenu popupTopMenu;
    private PopupDateTimeWindow datePopup;

    private String uid;
    private String classId;

    /**
     * True while a request is in flight. getdata drops, and does not queue, any call made
     * meanwhile, so a date chosen during the first load is ignored. Both callbacks clear it.
     */
    private boolean connectionBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Swaps the icon button for a text button in the header's right slot.
        rightBtn.setVisibility(View.GONE);
        rightBtnText.setText(R.string.action_screening);
        rightBtnText.setVisibility(View.VISIBLE);

        headTitle.setText(R.string.title_attendance_detail);

        datePopup = new PopupDateTimeWindow(this, Type.YEAR_MONTH_DAY);
        datePopup.setOnTimeComfirmListener(new OnTimeComfirmListener() {
            @Override
            public void onTimeConfirm(String[] time) {
                // The picker gives year, month and day as separate parts, which are joined with
                // hyphens into the date parameter.
                getdata(time[0] + "-" + time[1] + "-" + time[2]);
            }

            @Override
            public void onTimeConfirm(String week, String weekIndex, String timeRange) {

            }
        });

        popupTopMenu = new PopupTopMenu(this);
        popupTopMenu.addItem("筛选", 0, "筛选");
        popupTopMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
            @Override
            public void selected(View view, MenuItem item, int position) {
                switch (item.id) {
                    case 0:
                        // The picker is shown centered over the whole window, using the decor root
                        // view as the anchor.
                        datePopup.showAtLocation(AttendanceDetailActivity.this.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
                        break;
                    // Id 1 starts the statistics screen with a plain intent carrying no extras.
                    case 1:
                        Intent intent = new Intent(AttendanceDetailActivity.this.getBaseContext(), AttendanceStatisticsActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        adapter = new AttendanceAdapter(getBaseContext(), list);
        listview.setAdapter(adapter);

        // Read before the first getdata call, since every request sends uid and classId. If the
        // intent has no "classId" extra, getStringExtra returns null.
        uid = SPUtils.getInstance().getString("login_uid");
        classId = this.getIntent().getStringExtra("classId");

        // An empty date makes getdata send today's date.
        getdata("");

    }

    /**
     * Posts userFK, classId, date, identity and identityType, and replaces the list with the
     * returned entries. An empty date falls back to today formatted as yyyy-MM-dd; any other
     * string is sent unchanged. Returns at once without a request while one is pending.
     */
    private void getdata(String date) {
        if (!connectionBusy) {
            connectionBusy = true;
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();

            params.addBodyParameter("userFK", uid);
            params.addBodyParameter("classId", classId); // 班级id
            if (StringUtils.isEmpty(date))
                params.addBodyParameter("date", DateUtils.convert("yyyy-MM-dd", new Date()));
            else
                params.addBodyParameter("date", date);

            params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));
            params.addBodyParameter("identityType", SPUtils.getInstance().getString("login_identity_type"));
            http.sendpost("/att/list", params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    // Cleared before parsing, so a result that fails the check or throws still
                    // lets the next request through.
                    connectionBusy = false;
                    try {
                        if(StringUtils.checkHttpReuslt(responseInfo.result)) {
                            JSONArray ary = JsonUtils.parseToJSONArray(responseInfo.result);
                            // A failed check or a missing array leaves the current entries on
                            // screen. An array replaces them, so an empty one empties the list.
                            if (ary != null) {
                                list.clear();
                                for (int i = 0; i < ary.size(); i++) {
                                    JSONObject oj = ary.getJSONObject(i);
                                    // Null elements in the array are skipped, so the list can be
                                    // shorter than the array.
                                    if (oj != null) {
                                        String id = JsonUtils.getStringValue("id", oj);
                                        String name = JsonUtils.getStringValue("name", oj);
                                        String date = JsonUtils.getStringValue("date", oj);
                                        String time = JsonUtils.getStringValue("time", oj);
                                        String imageurl = JsonUtils.getStringValue("pic", oj);

                                        AttendanceEntry item = new AttendanceEntry(id, name, date, time, imageurl);
                                        list.add(item);
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed; nothing is shown to the user, and the
                        // busy flag is already cleared.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Only the flag is reset; the previous entries stay on screen.
                    connectionBusy = false;
                }
            });
        }
    }

    @OnClick({R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly, R.id.btn_right_text})
    protected void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_left_ly:
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right_ly:
                // The wrapper layout anchors the menu itself.
                popupTopMenu.showAsDropDown(v);
                break;
            case R.id.btn_right_text:
                // The text view anchors the menu on its parent view rather than on the text
                // itself.
                popupTopMenu.showAsDropDown((View) v.getParent());
                break;

        }
    }
}

/*
 * Shows a teacher's view of one day's swipe records for a class, reusing the attendance detail
 * layout with its summary row turned on. onCreate sets up the header and a date picker, binds the
 * adapter to the shared entry list, reads the user id from preferences and the class id from the
 * intent, then loads the current day. getdata posts to "/att/list" with a fixed teacher identity
 * type and rebuilds the list. It also counts the distinct names swiping before and after noon into
 * the two summary texts. The header's right button opens the date picker directly, and a busy flag
 * allows only one request at a time.
 */
package com.ellato.campuspass.activity.service.attendance;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseActivity;
import com.jk.ui.widget.popupwindow.pickwindow.PopupDateTimeWindow;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ContentView(R.layout.activity_attendance_detail)
public class TeacherAttendanceListActivity extends BaseActivity {

    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;

    @ViewInject(R.id.head_title)
    private TextView headTitle;

    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;

    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;

    /**
     * Summary row holding text1, the morning count, and text2, the afternoon count; both are
     * refilled on each successful load.
     */
    @ViewInject(R.id.total_ly)
    private LinearLayout totalLy;
    @ViewInject(R.id.text_1)
    private TextView text1;
    @ViewInject(R.id.text_2)
    private TextView text2;

    @ViewInject(R.id.listview)
    private ListView listview;
    private AttendanceAdapter adapter;
    private List<AttendanceEntry> list = new ArrayList<>();

    private PopupDateTimeWindow datePopup;

    private String uid;
    private String classId;

    /**
     * True while a request is pending; calls to getdata made meanwhile are dropped, not queued.
     */
    private boolean connectionBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        rightBtn.setVisibility(View.GONE);
        rightBtnText.setText(R.string.action_screening);
        rightBtnText.setVisibility(View.VISIBLE);

        headTitle.setText(R.string.title_attendance_detail);
        // Makes the summary row visible so the counts set after each load can be seen.
        totalLy.setVisibility(View.VISIBLE);

        datePopup = new PopupDateTimeWindow(this, Type.YEAR_MONTH_DAY);
        datePopup.setOnTimeComfirmListener(new OnTimeComfirmListener() {
            @Override
            public void onTimeConfirm(String[] time) {
                // Joins the picker's year, month and day parts with hyphens and reloads; ignored
                // if a load is still running.
                getdata(time[0] + "-" + time[1] + "-" + time[2]);
            }

            @Override
            public void onTimeConfirm(String week, String weekIndex, String timeRange) {

            }
        });

        adapter = new AttendanceAdapter(getBaseContext(), list);
        listview.setAdapter(adapter);

        uid = SPUtils.getInstance().getString("login_uid");
        classId = this.getIntent().getStringExtra("classId");

        // An empty date means today.
        getdata("");

    }

    /**
     * Posts the filter fields and, on success, replaces the entries and recomputes both counts.
     * Returns without a request if one is pending; an empty date becomes today as yyyy-MM-dd.
     */
    private void getdata(String date) {
        if (!connectionBusy) {
            connectionBusy = true;
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();

            params.addBodyParameter("userFK", uid);
            if (StringUtils.isEmpty(date))
                params.addBodyParameter("date", DateUtils.convert("yyyy-MM-dd", new Date()));
            else
                params.addBodyParameter("date", date);
            params.addBodyParameter("classId", classId); // 班级id

            params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));
            // Sent as a fixed value, whereas the detail screen reads the stored identity type.
            params.addBodyParameter("identityType", "IT_TEA");
            http.sendpost("/att/list", params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    // Cleared before parsing, so a failed check or a parse exception still frees
                    // the next request.
                    connectionBusy = false;
                    try {
                        if(StringUtils.checkHttpReuslt(responseInfo.result)) {
                            JSONArray ary = JsonUtils.parseToJSONArray(responseInfo.result);
                            // An array replaces the entries, so a day without records shows none.
                            if (ary != null) {
                                list.clear();
                                // The pupils who swiped before noon, and those from noon on.
                                Set<String> morning = new HashSet<>();
                                // New sets on each load, so counts never carry over from an
                                // earlier date.
                                Set<String> afternoon = new HashSet<>();
                                for (int i = 0; i < ary.size(); i++) {
                                    JSONObject oj = ary.getJSONObject(i);
                                    if (oj != null) {
                                        String id = JsonUtils.getStringValue("id", oj);
                                        String name = JsonUtils.getStringValue("name", oj);
                                        String time = JsonUtils.getStringValue("time", oj);
                                        String imageurl = JsonUtils.getStringValue("pic", oj);

                                        // Entries get an empty date; they all belong to the
                                        // requested day.
                                        AttendanceEntry item = new AttendanceEntry(id, name, "", time, imageurl);
                                        list.add(item);
                                        (time.compareTo("12:00") < 0 ? morning : afternoon).add(name);
                                    }
                                }
                                // Counts are of distinct names. Repeat swipes under one name count
                                // once, and a name seen both before and after noon counts in both.
                                // The split compares time strings character by character against
                                // "12:00", so "09:30" is morning while "12:00" and "13:05" are
                                // afternoon; this holds for zero-padded HH:mm.
                                text1.setText("上午刷卡 " + morning.size() + "人");
                                text2.setText("下午刷卡 " + afternoon.size() + "人");

                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions are only printed; the busy flag is already clear.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Only the flag is reset; the entries and counts stay as they were.
                    connectionBusy = false;
                }
            });
        }
    }


    @OnClick({R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly, R.id.btn_right_text})
    private void onclick(View v) {

        switch (v.getId()) {
            case R.id.btn_left_ly:
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right_ly:
            case R.id.btn_right_text:
                // There is no menu on this screen: the right button opens the date picker centered
                // in the window of the tapped view.
                datePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
        }
    }
}

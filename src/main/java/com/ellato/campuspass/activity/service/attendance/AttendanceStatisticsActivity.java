/*
 * Shows an attendance statistics screen: a header with a filter button, a name and date line, and
 * five counter fields. onCreate sets up the header, reads the user id and identity key from stored
 * preferences, and builds a date picker and a two-item class/time menu. It then calls getData,
 * which fills the name, date and counters with fixed text. The filter button opens either the date
 * picker or the menu, depending on the authority level.
 */
package com.ellato.campuspass.activity.service.attendance;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.model.MenuItem;
import com.jk.ui.activity.BaseActivity;
import com.jk.ui.widget.popupwindow.PopupMenu;
import com.jk.ui.widget.popupwindow.pickwindow.PopupDateTimeWindow;
import com.jk.ui.widget.popupwindow.simple.PopupTopMenu;
import com.jk.ui.widget.wheel.Type;
import com.jk.ui.widget.wheel.listener.OnTimeComfirmListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.AuthorityService;
import com.ellato.campuspass.util.SPUtils;

@ContentView(R.layout.activity_attendance_statistics)
public class AttendanceStatisticsActivity extends BaseActivity {

    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;

    @ViewInject(R.id.head_title)
    private TextView headTitle;

    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;

    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;


    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.date)
    private TextView date;

    /**
     * Five counters, each filled by getData.
     */
    @ViewInject(R.id.swing_card_1)
    private TextView swing_card_1;
    @ViewInject(R.id.swing_card_2)
    private TextView swing_card_2;
    @ViewInject(R.id.swing_card_3)
    private TextView swing_card_3;
    @ViewInject(R.id.swing_card_4)
    private TextView swing_card_4;
    @ViewInject(R.id.swing_card_5)
    private TextView swing_card_5;


    private String uid;
    private String time;
    private String clazz;
    private String identityType;

    private PopupTopMenu popup;
    private PopupDateTimeWindow datePopup;

    private boolean connectionBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        rightBtn.setVisibility(View.GONE);
        rightBtnText.setText(R.string.action_screening);
        rightBtnText.setVisibility(View.VISIBLE);

        headTitle.setText(R.string.title_attendance_statistics);

        uid= SPUtils.getInstance().getString("login_uid");
        identityType=SPUtils.getInstance().getString("login_identity_key");

        datePopup = new PopupDateTimeWindow(this, Type.YEAR_MONTH_DAY);
        datePopup.setOnTimeComfirmListener(new OnTimeComfirmListener() {
            @Override
            public void onTimeConfirm(String[] time) {
            }

            @Override
            public void onTimeConfirm(String week, String weekIndex, String timeRange) {

            }
        });

        popup = new PopupTopMenu(this);
        // Ids 1 and 2 are the values the listener below switches on; each item's title and label
        // are the same text.
        popup.addItem("班级", 1, "班级");
        popup.addItem("时间", 2, "时间");
        popup.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
            @Override
            public void selected(View view, MenuItem item, int position) {
                switch (item.id) {
                    case 1:

                        break;
                    case 2:

                        break;
                }
            }
        });

        // Runs once, after the views are injected and both popups are built.
        getData();
    }


    @OnClick({R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly, R.id.btn_right_text})
    private void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_right_text:
            case R.id.btn_right_ly:
                // Level 1 shows the date picker centered in the window holding v, and level 2
                // drops the class/time menu under v. Any other level shows nothing.
                if (AuthorityService.getThreeAuthority() == 1) {
                    datePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else if (AuthorityService.getThreeAuthority() == 2) {
                    popup.showAsDropDown(v);
                }
                break;
            case R.id.btn_left:
            case R.id.btn_left_ly:
                finish();
                break;
        }
    }
    /**
     * Fills the name, date and five counters with fixed strings on the calling thread. No request
     * is sent, so calling it again shows the same values.
     */
    private void getData() {

        name.setText("示例学校");
        date.setText("5月24日 星期日");

        swing_card_1.setText("14");
        swing_card_2.setText("14");
        swing_card_3.setText("14");
        swing_card_4.setText("14");
        swing_card_5.setText("14");




    }
}

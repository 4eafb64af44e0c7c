/*
 * Pages through the menu list for MealActivity's history button. BaseSwipeRefreshActivity calls
 * asyncLoadList with a page number, and that method posts to /meal/list and waits for the reply.
 * It maps each result row to a MealEntry, marks the rows already read, and stores totalPages in
 * pageCount. Tapping a row returns that row's week number as "id" with result code
 * Constants.RS_Meal, then closes the screen.
 */
package com.ellato.campuspass.activity.service.meal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.adapter.JBaseAdapter;
import com.jk.ui.activity.BaseSwipeRefreshActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.adapter.MealListAdapter;
import com.ellato.campuspass.model.meal.MealEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_base_swiperefresh)
public class MealListActivity extends BaseSwipeRefreshActivity<MealEntry> {

    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;

    @ViewInject(R.id.head_title)
    private TextView headTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headTitle.setText(R.string.title_recipes);
        rightBtn.setVisibility(View.GONE);
        // Loads the read ids stored under isread_recipes, which isAlreadyRead checks while entries
        // are being built.
        getAlreadyRead("isread_recipes");
    }

    @OnClick({R.id.btn_left, R.id.btn_left_ly})
    protected void onClick(View v) {
        finish();
    }

    @Override
    @OnItemClick({R.id.lv_base_swiper_list})
    public void OnItemClick(AdapterView parent, View view, int position, long id) {
        // A null item leaves the screen open and sets no result.
        MealEntry item = getItem(position);
        if (item != null) {
            Intent intent = new Intent();
            // The week number is sent rather than the row's id field, so week 12 becomes "12".
            // MealActivity then posts it as its id parameter.
            intent.putExtra("id", item.getWeek() + "");
            setResult(Constants.RS_Meal, intent);
            finish();
        }
    }


    @Override
    public JBaseAdapter getAdapter(List list) {
        return new MealListAdapter(context, list);
    }


    @Override
    protected List asyncLoadList(int page, int action) {

        // The list stays null when the result array is missing or empty, or when the request
        // fails, so these cases all return null instead of an empty list.
        List<MealEntry> list = null;

        try {
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userFK", uid);
            params.addBodyParameter("schoolFK", orgId);

            params.addBodyParameter("pageNo", page + "");

            // sendSyncPost blocks the calling thread until the whole reply has arrived.
            ResponseStream response = http.sendSyncPost("/meal/list", params);
            String result = response.readString();

            // An empty reply returns null before any parsing happens.
            if (StringUtils.isEmpty(result)) {
                return null;
            }
            JSONObject oj = JsonUtils.parseToJSONObejct(result);
            if (oj == null)
                return null;
            int totalPages = JsonUtils.getIntValue("totalPages", oj);
            // The base class uses pageCount to know how many pages it can still request.
            pageCount = totalPages;
            JSONArray ary = JsonUtils.getListValue("result", oj);
            if (ary != null && ary.size() > 0) {
                list = new ArrayList<MealEntry>();
                for (int i = 0; i < ary.size(); i++) {
                    JSONObject ob = ary.getJSONObject(i);
                    if (ob != null) {
                        String id = JsonUtils.getStringValue("id", ob);
                        String date = JsonUtils.getStringValue("mealDate", ob);
                        int week = JsonUtils.getIntValue("week", ob);
                        String timeFK = JsonUtils.getStringValue("timeFK", ob);
                        String memo = JsonUtils.getStringValue("memo", ob);

                        // Rows that are null in the array are skipped, so the list can be shorter
                        // than the array.
                        MealEntry mealEntry = new MealEntry(id, date, week, timeFK, memo);
                        // A row is marked read when its id field, not its week, was saved as read.
                        if (isAlreadyRead(id)) {
                            mealEntry.setRead(true);
                        }
                        list.add(mealEntry);
                    }

                }
            }

        } catch (HttpException e) {
            // Both caught exceptions come from sending or reading, which happens before list is
            // assigned, so a failure returns null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}

/*
 * Shows one week's menu. onCreate and each pick returned from MealListActivity call initData,
 * which posts the user and school keys, plus an optional id, to /meal/get/. The JSON reply is
 * nested three levels deep (days, then meal slots, then dishes), and initData rebuilds it into
 * DayDishListEntry objects in the shared list before refreshing MealAdapter. The connectionBusy
 * flag lets only one request run at a time. Both callbacks clear it.
 */
package com.ellato.campuspass.activity.service.meal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.adapter.MealAdapter;
import com.ellato.campuspass.model.meal.DayDishListEntry;
import com.ellato.campuspass.model.meal.DishEntry;
import com.ellato.campuspass.model.meal.DishListEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_meal)
public class MealActivity extends BaseActivity {

    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;

    @ViewInject(R.id.head_title)
    private TextView headTitle;

    /**
     * While true, initData returns without sending anything, so a second load started during a
     * running one (for example a history pick) is dropped, not queued.
     */
    private Boolean connectionBusy = false;

    private MealAdapter adapter;
    /**
     * MealAdapter keeps this same reference, so a reload must clear and refill the list in place
     * and then notify, never assign a new list.
     */
    private List<DayDishListEntry> list;

    @ViewInject(R.id.listview)
    private ListView listview;

    @ViewInject(R.id.title)
    private TextView title;


    /**
     * When empty, the request carries no id parameter and the reply alone decides which week is
     * shown.
     */
    private String id = "";


    /**
     * The list is built here, before onCreate, so the adapter created there never receives null.
     */
    public MealActivity() {
        list = new ArrayList<DayDishListEntry>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header's right side shows the history text button in place of the icon button.
        rightBtn.setVisibility(View.GONE);

        rightBtnText.setText(R.string.history);
        rightBtnText.setVisibility(View.VISIBLE);

        headTitle.setText(R.string.title_recipes_information);

        adapter = new MealAdapter(this, list);
        listview.setAdapter(adapter);
        // 从推送打开时带着食谱 id（SkipActivity POST_MNU）
        id = getIntent().getStringExtra("id");
        initData();
    }

    /**
     * Each side of the header is handled through both its view and its surrounding layout id, so a
     * tap on either one works.
     */
    @OnClick({R.id.btn_left, R.id.btn_left_ly, R.id.btn_right_text, R.id.btn_right_ly})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_ly:
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right_ly:
            case R.id.btn_right_text:
                Intent intent = new Intent(this, MealListActivity.class);
                // onActivityResult switches on the result code only, so request code 1 is never
                // checked.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only Constants.RS_Meal reloads the page, and only when data is present. Any other result
        // code leaves the shown week as it was.
        switch (resultCode) {
            case Constants.RS_Meal:
                if (data != null) {
                    // MealListActivity puts its chosen entry's week number here as a string, so
                    // for week 12 the next request sends id "12".
                    id = data.getStringExtra("id");
                    initData();
                }
                break;
        }
    }

    private void initData() {
        if (!connectionBusy) {
            connectionBusy = true;
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            // The user and school keys are read from the values SPUtils holds under the login
            // keys.
            params.addBodyParameter("userFK", SPUtils.getInstance().getString("login_uid"));
            params.addBodyParameter("schoolFK", SPUtils.getInstance().getString("login_orgfk"));

            if (StringUtils.notEmpty(id))
                params.addBodyParameter("id", id);

            // The request is asynchronous, and its callbacks write to the views and the list
            // directly.
            http.sendpost("/meal/get/", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The flag is cleared first, so a reply that fails the check below still
                    // allows the next load.
                    connectionBusy = false;
                    if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                        JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
                        String date = JsonUtils.getStringValue("date", oj);
                        String week = JsonUtils.getStringValue("week", oj);
                        // The week value is wrapped as "第" + week + "周", so week "12" is shown as
                        // 第12周.
                        title.setText("第" + week + "周");
                        JSONArray items = JsonUtils.getListValue("items", oj);
                        // The list is cleared only when the reply has at least one item. A missing
                        // or empty items array keeps the previously shown week on screen.
                        if (items != null && items.size() > 0) {
                            list.clear();
                            for (int i = 0; i < items.size(); i++) {
                                JSONObject itemsOb = items.getJSONObject(i);
                                if (itemsOb != null) {
                                    DayDishListEntry dayDishListEntry = new DayDishListEntry();
                                    dayDishListEntry.setDate(JsonUtils.getStringValue("date", itemsOb));
                                    dayDishListEntry.setDesc(JsonUtils.getStringValue("desc", itemsOb));

                                    // This day list is attached to the day entry only when
                                    // dayitems is non-empty. Otherwise setItems is never called
                                    // for that day.
                                    List<DishListEntry> dishlist = new ArrayList<DishListEntry>();
                                    JSONArray dayitems = JsonUtils.getListValue("dayitems", itemsOb);
                                    if (dayitems != null && dayitems.size() > 0) {
                                        for (int j = 0; j < dayitems.size(); j++) {
                                            JSONObject dayitem = dayitems.getJSONObject(j);
                                            if (dayitem != null) {
                                                DishListEntry dishListEntry = new DishListEntry();
                                                dishListEntry.setDate(JsonUtils.getStringValue("date", dayitem));
                                                dishListEntry.setTimeFK(JsonUtils.getStringValue("timeFK", dayitem));

                                                // Each meal slot (timeFK) holds its own dishes.
                                                // setItems runs only when dishitems is non-empty, so
                                                // a slot with no dishes keeps its default items.
                                                JSONArray dishitems = JsonUtils.getListValue("dishitems", dayitem);
                                                if (dishitems != null && dishitems.size() > 0) {

                                                    List<DishEntry> dishEntryList = new ArrayList<DishEntry>();
                                                    for (int q = 0; q < dishitems.size(); q++) {
                                                        JSONObject dishs = dishitems.getJSONObject(q);
                                                        if (dishs != null) {
                                                            DishEntry dish = new DishEntry();
                                                            dish.setDate(JsonUtils.getStringValue("date", dishs));
                                                            dish.setCover(JsonUtils.getStringValue("cover", dishs));
                                                            dish.setName(JsonUtils.getStringValue("name", dishs));
                                                            dish.setParent(JsonUtils.getStringValue("parent", dishs));
                                                            dishEntryList.add(dish);
                                                        }
                                                    }
                                                    dishListEntry.setItems(dishEntryList);
                                                }
                                                dishlist.add(dishListEntry);
                                            }
                                        }
                                        dayDishListEntry.setItems(dishlist);
                                    }
                                    // Days are appended in reply order. Null array elements are
                                    // skipped at every level.
                                    list.add(dayDishListEntry);
                                }

                            }
                            // The adapter is notified once, after the whole week has been rebuilt.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A failure only clears the flag. No message is shown and the list stays
                    // unchanged.
                    connectionBusy = false;
                }
            });
        }
    }
}

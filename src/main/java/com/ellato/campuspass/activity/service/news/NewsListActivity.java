/*
 * Lists the school's news posts, with swipe-to-delete and a publish button. onCreate reads the
 * school id, starts the first load through onRefresh, and adds a one-item delete menu. The base
 * class calls asyncLoadList for each page, which posts to /post/list/school and lets PostManager
 * parse the reply against the already-read list. Tapping a post marks it read and opens its
 * content URL in WebViewActivity. Result code 1 from either started screen reloads the list.
 * Deleting is allowed only for the post's creator, needs a confirmation dialog, and is guarded by
 * connectionBusy.
 */
package com.ellato.campuspass.activity.service.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.adapter.JBaseAdapter;
import com.jk.ui.activity.BaseSwipeListActivity;
import com.jk.ui.widget.listview.swipemenulistview.SwipeMenu;
import com.jk.ui.widget.listview.swipemenulistview.SwipeMenuCreator;
import com.jk.ui.widget.listview.swipemenulistview.SwipeMenuItem;
import com.jk.ui.widget.listview.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.WebViewActivity;
import com.ellato.campuspass.adapter.NewsNormalAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.DataTools;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_base_swipelist)
public class NewsListActivity extends BaseSwipeListActivity<PostEntry> {

    private String TAG = "NewsListActivity";

    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;

    @ViewInject(R.id.head_title)
    private TextView headTitle;

    private String orgId;

    /**
     * This flag is set while a delete request is running. A confirm tapped during that time shows
     * a busy toast instead of sending a second request.
     */
    private Boolean connectionBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same school id is sent as orgId, entityFK and schoolFK in the requests below.
        orgId = SPUtils.getInstance(getBaseContext()).getString("login_orgfk");
        headTitle.setText(R.string.title_news);
        rightBtn.setVisibility(View.GONE);

        rightBtnText.setText(R.string.action_publish);
        rightBtnText.setVisibility(View.VISIBLE);
        onRefresh();
        getAlreadyRead("isread_news");

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // The delete item has a fixed red background, and its 90 dp width is converted to
                // pixels for the current screen.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(DataTools.dp2px(context, 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                PostEntry item = getItem(position);
                // Index 0 is the only menu item, the delete button.
                switch (index) {
                    case 0:
                        // Only the creator may delete: the post's creator must equal the logged-in
                        // uid, otherwise a "你没有权限" (no permission) toast is shown and nothing is
                        // sent.
                        if (item.getCreator().equals(uid)) {
                            delete(item);
                        } else {
                            ToastUtils.showLong(context, "你没有权限");
                        }
                        break;
                }
            }
        });

        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
    }

    @OnClick({R.id.btn_left, R.id.btn_left_ly})
    private void goBack(View v) {
        finish();
    }

    @OnClick({R.id.btn_right_text, R.id.btn_right_ly})
    private void onPublishNews(View v) {
        Intent intent = new Intent(this, WebsiteChannelActivity.class);
        // onActivityResult reacts to result codes only, so the list reloads when the publish
        // screen returns code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
        return new NewsNormalAdapter(getBaseContext(), list);
    }

    @Override
    @OnItemClick({R.id.lv_base_swiper_list})
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is taken from mAdapter directly, while the swipe menu uses getItem.
        PostEntry item = mAdapter.getItem(position);
        // A post with empty content cannot be opened, and a toast says its page address is
        // missing.
        if (item != null && !StringUtils.isEmpty(item.getContent())) {
            if (!item.isRead()) {
                item.setRead(true);
                // The flag is set in memory and the id is saved under isread_news, only on the
                // first open.
                saveAlreadyRead(item.getId() + "", "isread_news", false);
            }
            Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
            intent.putExtra("url", item.getContent());
            // WebViewActivity receives the content as its url, the school name as its title, and
            // the post title as its name.
            intent.putExtra("title", item.getSchoolName());
            intent.putExtra("name", item.getTitle());
            startActivityForResult(intent, 1);
        } else {
            ToastUtils.showShort(getBaseContext(), "网页地址不存在,无法打开新闻!");
        }
    }

    @Override
    protected List<PostEntry> asyncLoadList(int page, int action) {
        List<PostEntry> list = null;
        try {
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("pageNo", page + "");
            params.addBodyParameter("orgId", orgId);
            params.addBodyParameter("userFK", uid);
            params.addBodyParameter("entityFK", orgId);
            params.addBodyParameter("type", "POST_ACL");

            // The request runs synchronously and waits for the whole reply.
            ResponseStream response = http.sendSyncPost("/post/list/school", params);
            String result = response.readString();

            // Only a null reply returns null. An empty string is still handed to PostManager.
            if (result == null) {
                return null;
            }
            // Once a reply has been read the list is non-null, so a page without posts returns an
            // empty list, while a failed request returns null.
            list = new ArrayList<PostEntry>();
            // PostManager gets the already-read list so it can set the read state of each post it
            // parses.
            PostManager pm = new PostManager(result, getAlreadyList());

            // pageCount is taken from PostManager's getTotalCount.
            pageCount = pm.getTotalCount();

            if (pm.getList() != null) {
                list.addAll(pm.getList());
            }
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 reloads the list, whichever request started the screen.
        switch (resultCode) {
            case 1:
                onRefresh();
                break;
        }
    }

    /**
     * connectionBusy is checked when the user confirms, not when the menu is tapped, so two
     * dialogs can be open but only one delete is sent at a time.
     */
    private void delete(final PostEntry item) {
        new AlertDialog.Builder(this)
                .setTitle("删除提示")
                .setMessage("是否删除？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (!connectionBusy) {
                                    connectionBusy = true;
                                    HttpUtils http = new HttpUtils();

                                    RequestParams params = new RequestParams();
                                    params.addBodyParameter("userFK", uid);
                                    params.addBodyParameter("schoolFK", orgId);

                                    // The post id is part of the path, so post 42 is deleted by
                                    // posting to /post/delete/42 with the user and school keys.
                                    http.sendpost("/post/delete/" + item.getId(), params, new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            // The flag is cleared before the reply is checked, so
                                            // every reply, good or bad, allows another delete.
                                            NewsListActivity.this.connectionBusy = false;
                                            if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                                                JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
                                                if (ob != null) {
                                                    String success = JsonUtils.getStringValue("success", ob);
                                                    String msg = JsonUtils.getStringValue("msg", ob);
                                                    // Success is judged from the reply's success field,
                                                    // and on refusal the server's msg is added to the
                                                    // failure toast.
                                                    if (StringUtils.checkTrueOrFalse(success)) {
                                                        ToastUtils.showLong(context, "删除成功");
                                                        // The object captured when the dialog opened is
                                                        // removed by equality, and the adapter is notified
                                                        // so the row disappears without a reload.
                                                        mDataList.remove(item);
                                                        mAdapter.notifyDataSetChanged();
                                                    } else {
                                                        ToastUtils.showLong(context, "删除失败:" + msg);
                                                    }
                                                }
                                            } else {
                                                // A reply that fails checkHttpReuslt gets a generic
                                                // failure toast.
                                                ToastUtils.showLong(context, "删除失败");
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            NewsListActivity.this.connectionBusy = false;
                                            ToastUtils.showLong(context, "删除失败:" + msg);
                                        }
                                    });
                                } else {
                                    ToastUtils.showLong(context, "正在执行中，请稍后。。。");
                                }
                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog. No request is sent and the flag is
                            // left unchanged.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                ).show();
    }
}

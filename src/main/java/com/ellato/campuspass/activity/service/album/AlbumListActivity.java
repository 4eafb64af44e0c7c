/*
 * Lists class album posts page by page through the swipe-refresh base, opens a post's detail page,
 * and offers comment and delete actions on each row. asyncLoadList asks "/post/list2" for type
 * "POST_ALB", sending the page number and, once chosen, a class id; picking a class in the
 * ClazzManager popup sets classId and calls onRefresh. Users with getTwoAuthority() equal to 1 get
 * a top menu to pick a class or open the publish screen. The detail, comment and publish screens
 * are all started with request code 1, and a result code of 1 from any of them triggers onRefresh.
 * Deletion goes through a confirmation dialog and deleteItem, which is guarded by connectionBusy
 * and refreshes on success.
 */
package com.ellato.campuspass.activity.service.album;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.adapter.JBaseAdapter;
import com.jk.model.MenuItem;
import com.jk.ui.activity.BaseSwipeRefreshActivity;
import com.jk.ui.widget.popupwindow.PopupMenu;
import com.jk.ui.widget.popupwindow.simple.PopupTopMenu;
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
import com.ellato.campuspass.activity.CommentActivity;
import com.ellato.campuspass.adapter.CircleOfFriendAdapter;
import com.ellato.campuspass.adapter.JBaseAdapterCallbackListener;
import com.ellato.campuspass.common.AuthorityService;
import com.ellato.campuspass.manager.ClazzManager;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.List;

/**
 * 班级相册列表
 */
@ContentView(R.layout.activity_base_swiperefresh)
public class AlbumListActivity extends
        BaseSwipeRefreshActivity<PostEntry> {
    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;
    @ViewInject(R.id.head_title)
    private TextView headTitle;

    /**
     * The class selection popup; its listener turns the chosen entry into the classId filter.
     */
    private ClazzManager clazzManager;
    private PopupTopMenu popupTopMenu;
    private CircleOfFriendAdapter circleOfFriendAdapter;
    private String userType;
    /**
     * Null until a class is picked; asyncLoadList sends it only when it is non-empty, so the first
     * load is unfiltered.
     */
    private String classId;
    private String orgId;
    /**
     * Guards only deleteItem here, so a second delete cannot start while one is pending.
     */
    private boolean connectionBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headTitle.setText(R.string.title_class_album);
        rightBtn.setBackgroundResource(R.drawable.ic_menu_more);
        rightBtn.setVisibility(View.GONE);

        // 权限判断
        if (AuthorityService.getTwoAuthority() == 0)
            rightBtnText.setVisibility(View.GONE);
        else {
            // The button is shown for any value other than 0, but the menu exists only for 1; for
            // other values the button shows and its clicks do nothing because popupTopMenu stays
            // null.
            rightBtnText.setText(R.string.action_screening);
            rightBtnText.setVisibility(View.VISIBLE);
        }

        // 班级选择框
        clazzManager = new ClazzManager(this);
        clazzManager.setOnItemClickListener(new PopupMenu.OnItemClickListener() {

            @Override
            public void selected(View view, MenuItem item, int position) {
                // The entry's value becomes the filter and its text becomes the title; onRefresh
                // is called after classId is set so the next load uses it.
                classId = item.value;
                headTitle.setText(item.text);
                onRefresh();
            }
        });

        // 弹出菜单
        if (AuthorityService.getTwoAuthority() == 1) {
            popupTopMenu = new PopupTopMenu(this);
            // The numeric ids 0 and 1 given here are the values matched by item.id in the listener
            // below.
            popupTopMenu.addItem("班级", 0, "班级");
            popupTopMenu.addItem("发布", 1, "发布");

            popupTopMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {

                @Override
                public void selected(View view, MenuItem item, int position) {
                    switch (item.id) {
                        case 0:
                            // Shows the class popup centred over the window's root view.
                            clazzManager.showAtLocation(getWindow()
                                    .getDecorView().getRootView(), Gravity.CENTER, 0, 0);
                            break;
                        case 1:
                            Intent intent = new Intent(context, AlbumPublishActivity.class);
                            // Request code 1; the list reloads only if the publish screen returns
                            // result code 1.
                            startActivityForResult(intent, 1);
                            break;
                    }
                }
            });
        }

        // School id sent with delete requests.
        orgId = SPUtils.getInstance(context).getString("login_orgfk");
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {

        // Switches on resultCode, not requestCode, so any child returning 1 refreshes the list and
        // every other result code leaves it unchanged.
        switch (resultCode) {
            case 1:
                onRefresh();
                break;
        }

    }


    @OnClick(value = {R.id.btn_left, R.id.btn_left_ly,
            R.id.btn_right_ly, R.id.btn_right_text})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.btn_left_ly:
                finish();
                break;

            case R.id.btn_right_text:
                if (popupTopMenu != null) {
                    // The text button anchors the menu on its parent view, while btn_right_ly
                    // anchors it on itself.
                    popupTopMenu.showAsDropDown((View) v
                            .getParent());
                }
                break;
            case R.id.btn_right_ly:
                if (popupTopMenu != null) {
                    popupTopMenu.showAsDropDown(v);
                }
                break;
        }
    }

    @OnItemClick(value = {R.id.listView})
    @Override
    public void OnItemClick(AdapterView<?> parent,
                            View view, int position, long id) {

        // Rows are taken from the base class adapter; a null item opens nothing.
        PostEntry item = mAdapter.getItem(position);
        if (item != null) {
            Intent intent = new Intent(this, AlbumDetailActivity.class);
            // Only the id is passed, so the detail page always fetches the post itself rather than
            // reusing this row's data.
            intent.putExtra("id", item.getId());
            startActivityForResult(intent, 1);
        }
    }


    @Override
    public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
        // Called by the base with its list; the returned adapter routes row actions: addComment
        // opens the comment screen, delete asks for confirmation, and a handle click does nothing.
        circleOfFriendAdapter = new CircleOfFriendAdapter(context, list);

        circleOfFriendAdapter
                .setCallbacklistenter(new JBaseAdapterCallbackListener<PostEntry>() {

                    @Override
                    public void onHandelClick(PostEntry item) {

                    }

                    @Override
                    public void addComment(PostEntry item) {
                        saveComment(item.getId());
                    }

                    @Override
                    public void delete(PostEntry item) {
                        deletePrompt(item.getId());
                    }
                });

        return circleOfFriendAdapter;
    }

    /**
     * 打开评论页面
     */
    protected void saveComment(String id) {
        // The comment screen receives the post id under "id" and is started with request code 1,
        // so a result of 1 reloads the list.
        Intent intent = new Intent(context,
                CommentActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 1);

    }

    /**
     * Same confirmation flow as on the detail page: only the positive button calls deleteItem.
     */
    protected void deletePrompt(final String id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setTitle("是否删除？");
        dialog.setPositiveButton("确定",
                new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        deleteItem(id);
                    }
                });
        dialog.setNeutralButton("取消",
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Posts to "/post/delete/" plus the id with the user and school; on success it toasts and
     * reloads the list rather than leaving the page.
     */
    protected void deleteItem(String id) {
        if (!connectionBusy) {
            connectionBusy = true;

            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userFK", uid);
            params.addBodyParameter("schoolFK", orgId);

            http.sendpost("/post/delete/" + id, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            // Cleared before the result is checked, so any outcome allows the next
                            // delete.
                            connectionBusy = false;

                            if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                                JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
                                if (ob != null) {
                                    String success = JsonUtils.getStringValue("success", ob);
                                    String msg = JsonUtils.getStringValue("msg", ob);
                                    if (StringUtils.checkTrueOrFalse(success)) {
                                        ToastUtils.showLong(context, "删除成功");
                                        // Reloads so the deleted post disappears from the list.
                                        onRefresh();
                                    } else ToastUtils.showLong(context, "删除失败:" + msg);
                                }
                            } else {
                                ToastUtils.showLong(context, "删除失败");
                            }

                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String msg) {
                            connectionBusy = false;

                            ToastUtils.showLong(context, "删除失败:" + msg);
                        }
                    });
        } else ToastUtils.showLong(context, "正在执行中，请稍后。。。");
    }

    @Override
    protected List<PostEntry> asyncLoadList(int page, int action) {
        PostManager postManager = new PostManager();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userFK", uid);
        params.addBodyParameter("type", "POST_ALB");
        params.addBodyParameter("pageNo", page + "");
        if (StringUtils.notEmpty(classId)) params.addBodyParameter("classId", classId);

        // getTotalCount is read only after this call returns, since the manager sets it from the
        // response; the value goes into pageCount for the base class's paging.
        List<PostEntry> list = postManager.sendWithDefaultAndAction("/post/list2", params);
        pageCount = postManager.getTotalCount();
        return list;
    }

}

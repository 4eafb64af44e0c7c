/*
 * Shows a paged, swipe-refreshable list of repair posts filtered by the status string given in the
 * arguments, and lets the user open a post, delete it or change its status. The list is fetched
 * synchronously in asyncLoadList using the status, the user id and a stored login identity. Each
 * row's handle button records the row id in itemId and then shows a centered menu; the chosen
 * value is sent by updateReapir. The connectionBusy flag is shared by updateReapir and deleteItem,
 * so only one of these requests runs at a time and a second tap only shows a toast. A successful
 * status change asks the hosting RepairListActivity to refresh all lists, while a successful
 * delete reloads only this list.
 */
package com.ellato.campuspass.ui.fragment.repair;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.jk.adapter.JBaseAdapter;
import com.jk.model.MenuItem;
import com.jk.ui.fragment.BaseSwipeRefreshFragment;
import com.jk.ui.widget.popupwindow.PopupMenu;
import com.jk.ui.widget.popupwindow.simple.PopupCenterMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.repair.RepairDetailActivity;
import com.ellato.campuspass.activity.service.repair.RepairListActivity;
import com.ellato.campuspass.adapter.JBaseAdapterCallbackListener;
import com.ellato.campuspass.adapter.RepairAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.List;

public class RepairFragment extends BaseSwipeRefreshFragment<PostEntry> {
    /**
     * Bundle key under which newInstance stores the status filter and onViewCreated reads it back.
     */
    private static final String ARG_STATUS = "STATUS";

    private RepairAdapter adapter;
    /**
     * Status filter sent with every list request; it is read from the arguments in onViewCreated.
     */
    private String status;
    /**
     * Id of the row whose handle button was last tapped; it is set before the status menu opens
     * and is read by updateReapir.
     */
    private String itemId;
    /**
     * Progress dialog shown while a status update runs; it is created in onViewCreated, so
     * updateReapir can only work after that.
     */
    private ProgressDialog dlg;
    /**
     * True from the moment an update or delete request is sent until its success or failure
     * callback runs; both methods refuse to start while it is set.
     */
    private Boolean connectionBusy = false;

    private PopupCenterMenu popupCenterMenu;

    /**
     * Builds a new fragment with the status filter in its arguments; the instance this is called
     * on is not used.
     */
    public RepairFragment newInstance(String text) {
        RepairFragment mFragment = new RepairFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(ARG_STATUS, text);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    /**
     * Sends the chosen status code for itemId to the server. Nothing is sent if another request is
     * in flight or no row was picked. Both callbacks clear the busy flag and close the dialog.
     */
    private void updateReapir(String state){
        if(!connectionBusy){
            if(StringUtils.isEmpty(itemId)){
                ToastUtils.showLong(getActivity(),"选择错误请重新选择。。。");
            }else {
                connectionBusy = true;
                dlg.setMessage("正在更新报修中...");
                dlg.show();
                HttpUtils http = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addBodyParameter("id", itemId);
                params.addBodyParameter("userFK", uid);
                params.addBodyParameter("status", state);
                http.sendpost("/post/update/repair",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                connectionBusy = false;
                                dlg.dismiss();
                                // A reply that fails this check, or that does not parse to an
                                // object, ends silently with the dialog already closed.
                                if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                                    JSONObject oj = JsonUtils
                                            .parseToJSONObejct(responseInfo.result);
                                    if (oj != null) {
                                        String msgStr = JsonUtils.getStringValue("msg", oj);
                                        String successStr = JsonUtils.getStringValue("success", oj);
                                        // Only a success field that passes checkTrueOrFalse
                                        // triggers the refresh, and the cast below requires this
                                        // fragment to sit in a RepairListActivity; otherwise the
                                        // server's msg is toasted.
                                        if (StringUtils.checkTrueOrFalse(successStr)) {
                                            ((RepairListActivity) getActivity()).refreshAll();
                                        } else {
                                            ToastUtils.showLong(context, msgStr);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A network failure only resets the flag and closes the dialog; no
                                // message is shown.
                                connectionBusy = false;
                                dlg.dismiss();
                            }
                        });
            }
        }else {
            ToastUtils.showLong(context,"正在更新报修中...");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status must be in the arguments before the view is created, because every list
        // request sends it.
        this.status = getArguments().getString(ARG_STATUS);
        // Loads the read marks stored under this key, which the click handler checks to decide
        // whether a tap marks a row as read.
        getAlreadyRead("isread_repair");
        dlg = new ProgressDialog(getActivity());

        // Each menu item carries a status code in its value, and the listener passes that code
        // straight to updateReapir, which applies it to itemId.
        popupCenterMenu = new PopupCenterMenu(getActivity());
        popupCenterMenu.addItem("正在维修中",1,"RS_INPR");
        popupCenterMenu.addItem("材料采购中",2,"RS_WFBY");
        popupCenterMenu.addItem("处理完毕",3,"RS_COMP");
        popupCenterMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {

                @Override
                public void selected(View view, MenuItem item,
                                     int position) {
                    updateReapir(item.value);
                }
            });
    }


    @Override
    @OnItemClick(R.id.listview)
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are looked up by position in the inherited data list, so the position has to be in
        // range.
        PostEntry item = mDataList.get(position);
        if (item == null) {
            ToastUtils.showLong(getActivity(), "网页地址不存在,无法打开!");
        } else {
            // The first tap on an unread row stores its read mark and redraws the list, so the
            // row's look changes at once.
            if (!isAlreadyRead(item.getId())) {
                item.setRead(true);
                saveAlreadyRead(item.getId(), "isread_repair", true);
                notifyRefresh();
            }
            Intent intent = new Intent(getActivity(), RepairDetailActivity.class);
            // isAuth becomes true when the user id matches any non-empty entry of the
            // comma-separated owner list. For example, owners "7,12" with uid "12" puts false for
            // 7, then true for 12, and stops. If the split yields no non-empty entry, as with ",",
            // no isAuth extra is put at all.
            if(StringUtils.isEmpty(item.getActionOwners())){
                intent.putExtra("isAuth", false);
            }else {
                String[] owners = item.getActionOwners().split(",");
                for(int i=0;i<owners.length;i++){
                    if(!StringUtils.isEmpty(owners[i])){
                        if(uid.equals(owners[i])){
                            intent.putExtra("isAuth", true);
                            break;
                        }else {
                            intent.putExtra("isAuth", false);
                        }
                    }
                }
            }
            // isMy tells the detail screen whether the current user created the post.
            intent.putExtra("isMy", uid.equals(item.getCreator()));
            intent.putExtra("id",item.getId());
            startActivityForResult(intent, 0);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
        // Keeps the adapter in a field and hooks its row callbacks: the handle button opens the
        // status menu, delete asks for confirmation, and comment taps do nothing.
        adapter = new RepairAdapter(context,list);
        adapter.setListener(new JBaseAdapterCallbackListener<PostEntry>(){

            @Override
            public void onHandelClick(PostEntry item) {
                // The menu is built in onViewCreated; a tap before that is ignored and leaves
                // itemId unchanged.
                if(popupCenterMenu!=null){
                    itemId = item.getId();
                    popupCenterMenu.showAtCenter(getView());
                }
            }

            @Override
            public void delete(PostEntry item) {
                deletePrompt(item.getId());
            }

            @Override
            public void addComment(PostEntry item) {

            }
        });

        return adapter;
    }

    /**
     * Only the positive button calls deleteItem; the neutral button just closes the dialog.
     */
    protected void deletePrompt(final String id){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setTitle("是否删除？");
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        deleteItem(id);
                    }
                });
        dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 删除
     */
    protected void deleteItem(final String id) {
        // Posts the delete with the id in the path and the user and school ids as body fields. It
        // shares connectionBusy with updateReapir but shows no progress dialog.
        if (!connectionBusy) {
            connectionBusy = true;
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userFK", uid);
            params.addBodyParameter("schoolFK", orgId);
            http.sendpost("/post/delete/" + id,
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            connectionBusy = false;
                            // A reply that passes the HTTP check but does not parse gives no
                            // toast; one that fails the check gives a plain failure toast.
                            if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                                JSONObject ob = JsonUtils
                                        .parseToJSONObejct(responseInfo.result);
                                if (ob != null) {
                                    String success = JsonUtils.getStringValue(
                                            "success", ob);
                                    String msg = JsonUtils.getStringValue("msg", ob);
                                    if (StringUtils.checkTrueOrFalse(success)) {
                                        ToastUtils.showLong(context, "删除成功");
                                        // A successful delete reloads only this fragment's list.
                                        onRefresh();
                                    } else {
                                        ToastUtils.showLong(context, "删除失败:" + msg);
                                    }
                                }
                            } else {
                                ToastUtils.showLong(context, "删除失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            connectionBusy = false;
                            ToastUtils.showLong(context, "删除失败:" + msg);
                        }
                    });
        } else {
            ToastUtils.showLong(context, "正在执行中，请稍后。。。");
        }
    }

    @Override
    protected List<PostEntry> asyncLoadList(int page, int action) {
        // Called with a page number; sends the page, the status, the user id, the fixed repair
        // post type and the stored login identity, and waits for PostManager to return the parsed
        // list.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userFK", uid);
        params.addBodyParameter("pageNo", page + "");
        params.addBodyParameter("status", status);
        params.addBodyParameter("type", "POST_REP");
        params.addBodyParameter("identity",SPUtils.getInstance().getString("login_identity_key"));
        // PostManager is given the stored read list; after the request, its total count is stored
        // in the inherited pageCount.
        PostManager postManager = new PostManager(getAlreadyList());
        List<PostEntry> list = postManager.sendSyncPost("/post/repair/list",params);
        pageCount = postManager.getTotalCount();
        return list;
    }

    /**
     * Returns the adapter made by getAdapter(List), or null before the list is first built.
     */
    public RepairAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RepairAdapter adapter) {
        this.adapter = adapter;
    }
}

/*
 * Shows one notice post that is fetched by id and lets its creator delete it. onCreate reads the
 * logged-in uid and org from SPUtils, binds the grid adapter to two URL lists and calls getData.
 * getData posts to /post/get/{id}, refills those lists in place and fills the text views. The
 * delete text is shown, and isAuth set, only when the post's creator equals uid. deleteItem posts
 * /post/delete/{id}. Both requests share connectionBusy, so only one runs at a time. Tapping a
 * thumbnail opens PhotoViewPagerActivity with the big-image list, the tapped position and the
 * tapped view's screen rectangle.
 */
package com.ellato.campuspass.activity.service.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseActivity;
import com.jk.ui.widget.SquareCenterImageView;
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
import com.ellato.campuspass.activity.photo.show.PhotoViewPagerActivity;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 类通知
 */

@ContentView(R.layout.activity_class_notice)
public class ClassNoticeActivity extends BaseActivity {

    @ViewInject(R.id.head_title)
    private TextView headTitle;
    @ViewInject(R.id.noticetile_tv)
    private TextView noticeTitleTV;
    @ViewInject(R.id.noticesourceunit_tv)
    private TextView noticeSourceTV;
    @ViewInject(R.id.noticecontent_tv)
    private TextView noticeContentTV;
    @ViewInject(R.id.commentGridView)
    private GridView gridView;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    /**
     * Built over psmallList and pbigList themselves, so every refresh must clear and refill those
     * same list objects and then notify; reassigning the fields would leave the grid showing the
     * old lists.
     */
    private com.ellato.campuspass.adapter.ImagesInnerGridViewAdapter adapter;

    /**
     * Post id from the "id" extra; it is appended to both request paths.
     */
    private String id;
    /**
     * Logged-in user id; compared with the post's creator to decide whether delete is allowed.
     */
    private String uid;
    private String orgId;

    // 小图url
    private List<String> psmallList = new ArrayList<String>();
    // 大图url
    private List<String> pbigList = new ArrayList<String>();

    /**
     * Set true when a request starts and false in both callbacks; because getData and deleteItem
     * share it, a delete tap during loading only shows the wait toast.
     */
    private boolean connectionBusy = false;
    /**
     * Stays false until a successful load proves the viewer is the creator, so delete taps before
     * that do nothing.
     */
    private boolean isAuth = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uid = SPUtils.getInstance().getString("login_uid");
        orgId = SPUtils.getInstance().getString("login_orgfk");
        Intent intent = getIntent();
        // The caption arrives as a string resource id in the "captionid" int extra.
        headTitle.setText(intent.getIntExtra("captionid", 0));
        id = intent.getStringExtra("id");
        // The image button is hidden and the text button is labelled for delete; whether that text
        // shows is decided after the post loads.
        rightBtn.setVisibility(View.GONE);
        rightBtnText.setText(R.string.action_delete);
        adapter = new com.ellato.campuspass.adapter.ImagesInnerGridViewAdapter(context, psmallList, pbigList);
        gridView.setAdapter(adapter);
        // Cleared before the first request so getData is not skipped.
        connectionBusy = false;
        getData();
    }

    @OnClick({ R.id.btn_left_ly, R.id.btn_left})
    private void onClick(View v) {
        finish();
    }

    private void getData() {
        if (!connectionBusy) {
            connectionBusy = true;
            // 准备http服务
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            // Reads the same preference keys as uid and orgId, so the values match those fields.
            params.addBodyParameter("userFK",
                    SPUtils.getInstance().getString("login_uid"));
            params.addBodyParameter("schoolFK",
                    SPUtils.getInstance().getString("login_orgfk"));
            http.sendpost("/post/get/" + id, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The flag is cleared before any parsing, so a result that fails the
                            // checks or throws below still frees later requests.
                            connectionBusy = false;
                            // 执行成功
                            if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                                try {
                                    JSONObject oj = JsonUtils
                                            .parseToJSONObejct(responseInfo.result);
                                    if (oj != null) {
                                        PostManager postManager = new PostManager();
                                        PostEntry postEntry = postManager.getEntry(oj);

                                        // Both lists are emptied before refilling, so a null
                                        // picture list leaves the grid empty rather than showing
                                        // stale images.
                                        psmallList.clear();
                                        pbigList.clear();

                                        if (postEntry.getPic() != null) {
                                            psmallList.addAll(postEntry.getPic());
                                        }
                                        if (postEntry.getBigpic() != null) {
                                            pbigList.addAll(postEntry.getBigpic());
                                        }

                                        noticeTitleTV.setText(postEntry.getTitle());
                                        // For create time T and creator N this gives "【发布时间：T】
                                        // N".
                                        String str = "【发布时间：" + postEntry.getCreateTime() + "】"
                                                + "   " + postEntry.getCreatorName();
                                        noticeSourceTV.setText(str);
                                        noticeContentTV.setText(postEntry.getContent());
                                        adapter.notifyDataSetChanged();
                                        // Only the creator gets the delete text and isAuth; any
                                        // other viewer has both turned off.
                                        if (postEntry.getCreator().equals(uid)) {
                                            rightBtnText.setVisibility(View.VISIBLE);
                                            isAuth = true;
                                        } else {
                                            rightBtnText.setVisibility(View.GONE);
                                            isAuth = false;
                                        }
                                    }
                                } catch (Exception e) {
                                    // An exception is only printed; views already set above keep
                                    // their new values.
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A failed load only frees the guard; the screen stays blank and shows no
                        // message.
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // 执行失败
                            connectionBusy = false;
                        }
                    });
        }
    }

    /**
     * GridView 点击事件
     */
    @OnItemClick(R.id.commentGridView)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PhotoViewPagerActivity.class);
        // The cast holds because pbigList is created as an ArrayList and only changed in place;
        // the viewer gets the whole big-image list and starts at the tapped index.
        intent.putExtra("images", (ArrayList<String>) pbigList);
        intent.putExtra("position", position);
        // The tapped cell's on-screen x and y, width and height are passed as extras.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", view.getWidth());
        intent.putExtra("height", view.getHeight());
        startActivity(intent);
        // Passing 0 and 0 turns off the system's window transition for this start.
        overridePendingTransition(0, 0);
    }

    @OnClick({ R.id.btn_right_ly, R.id.btn_right_text })
    protected void deleteItem(View v) {
        // Does nothing without isAuth, which includes the time before the post has loaded.
        if (isAuth) {
            if (!connectionBusy) {
                connectionBusy = true;
                // 准备http服务
                HttpUtils http = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addBodyParameter("userFK", uid);
                params.addBodyParameter("schoolFK", orgId);
                // The delete request sends the cached uid and orgId, not fresh preference reads.
                http.sendpost("/post/delete/" + id, params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                connectionBusy = false;
                                // 执行成功
                                if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                                    JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
                                    if (ob != null) {
                                        // 判断json是否成功
                                        String success = JsonUtils.getStringValue("success", ob);
                                        String msg = JsonUtils.getStringValue("msg", ob);
                                        // The "success" string is judged by checkTrueOrFalse; on
                                        // false, the server's "msg" is appended to the failure
                                        // toast.
                                        if (StringUtils.checkTrueOrFalse(success)) {

                                            ToastUtils.showLong(context, "删除成功");
                                            // On success this calls the inherited returnAndRefresh
                                            // instead of finish.
                                            returnAndRefresh();
                                        } else {
                                            ToastUtils.showLong(context, "删除失败:" + msg);
                                        }
                                    }

                                } else {
                                    // Reached when checkHttpReuslt rejects the raw body.
                                    ToastUtils.showLong(context, "删除失败");
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // 执行失败
                                connectionBusy = false;
                                // The library's failure message is appended to the toast text.
                                ToastUtils.showLong(context, "删除失败:" + msg);
                            }
                        });
            } else {
                // Shown when a load or another delete is still running.
                ToastUtils.showLong(context, "正在执行中，请稍后。。。");
            }
        }
    }

    /**
     * 内部GridView的适配器
     */
    private class ImagesInnerGridViewAdapter extends BaseAdapter {

        /**
         * URL list read by reference; the adapter keeps no copy.
         */
        private List<String> datas;

        public ImagesInnerGridViewAdapter(List<String> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return this.datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index itself, the same value as getItemId.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new view is created on every call and convertView is ignored, so no recycled view
            // carries an old image or listener.
            final SquareCenterImageView imageView = new SquareCenterImageView(ClassNoticeActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The URL at this position is handed to the shared ImageLoader instance to display in
            // the view.
            ImageLoader.getInstance().displayImage(datas.get(position), imageView);

            // Each cell gets its own click listener that builds the same viewer intent as
            // onItemClick, using the activity's pbigList rather than datas.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ClassNoticeActivity.this,
                            PhotoViewPagerActivity.class);
                    intent.putExtra("images", (ArrayList<String>) pbigList);
                    intent.putExtra("position", position);
                    int[] location = new int[2];
                    imageView.getLocationOnScreen(location);
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("width", imageView.getWidth());
                    intent.putExtra("height", imageView.getHeight());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            return imageView;
        }

    }
}

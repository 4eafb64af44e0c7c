/*
 * Shows one class album post with its creator, time, text, pictures and comments, and lets the
 * viewer comment on it or, if they created it, delete it. The post arrives either as a serialized
 * "item" extra, which is drawn at once, or as an "id" extra, in which case init() fetches it from
 * "/post/get/" plus the id and draws it on success. initView() copies the post's comments and
 * pictures into lists the two adapters already hold, so the adapters must exist before it runs.
 * One connectionBusy flag guards loading, commenting and deleting, and every callback clears it. A
 * successful comment reloads the post through init().
 */
package com.ellato.campuspass.activity.service.album;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseActivity;
import com.jk.ui.widget.listview.CommentListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.ImagesInnerGridViewAdapter;
import com.ellato.campuspass.adapter.TextAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.CommentEntry;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.ui.widget.draggrid.OtherGridView;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级相册详情页面
 */
@ContentView(R.layout.activity_album_detail)
public class AlbumDetailActivity extends BaseActivity {

    @ViewInject(R.id.head_title)
    private TextView headTitle;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;
    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.content)
    private TextView content;

    @ViewInject(R.id.gridview)
    private OtherGridView gridview;

    private TextAdapter adapter;
    private ImagesInnerGridViewAdapter gridViewAdapter;

    @ViewInject(R.id.btn_comment)
    private Button btnComment;

    private ProgressDialog dlg;

    /**
     * True only when the loaded post's creator equals the logged-in uid; onClick lets the delete
     * button act only while it is true.
     */
    private boolean isAuth = false;
    /**
     * Set before each request and cleared in both callbacks of init, submitComment and deleteItem;
     * while it is set, init and submitComment do nothing and deleteItem shows a wait toast.
     */
    private boolean connectionBusy = false;
    /**
     * Set when a comment submission starts and never cleared here, so from then on the back button
     * leaves through returnAndRefresh instead of finish.
     */
    private boolean isComment = false;

    // 列表
    @ViewInject(R.id.listview)
    private CommentListView listview;

    /**
     * The comment adapter keeps this same list, so initView clears and refills it in place rather
     * than assigning a new list.
     */
    private List<CommentEntry> list;
    private String id;
    private PostEntry postEntry;

    private String uid;
    private String orgId;

    /**
     * Thumbnail and large picture lists handed to the grid adapter; like the comment list, they
     * are refilled in place.
     */
    private List<String> picList = new ArrayList<String>();
    private List<String> bigPicList = new ArrayList<String>();
    @ViewInject(R.id.tv_comment)
    private TextView tvComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because init, which may run later in onCreate, shows this dialog.
        dlg = new ProgressDialog(this);

        headTitle.setText(R.string.title_class_album_information);
        // The image button stays hidden; the text button serves as the delete action and is shown
        // only to the post's creator.
        rightBtn.setVisibility(View.GONE);
        rightBtnText.setText(R.string.action_delete);

        // Compared with the post's creator to decide authorship, and sent with comment and delete
        // requests.
        uid = SPUtils.getInstance().getString("login_uid");
        orgId = SPUtils.getInstance().getString("login_orgfk");

        // Lists and adapters are set up before either path below can reach initView, which fills
        // them.
        list = new ArrayList<CommentEntry>();
        adapter = new TextAdapter(this,
                list);
        listview.setAdapter(adapter);

        gridViewAdapter = new ImagesInnerGridViewAdapter(context, picList, bigPicList);
        gridview.setAdapter(gridViewAdapter);

        // A full post in the intent is drawn directly; otherwise only an id is expected and the
        // post is fetched.
        postEntry = (PostEntry) getIntent().getSerializableExtra("item");

        if (postEntry == null) {
            id = getIntent().getStringExtra("id");
            // With neither a post nor a non-empty id, nothing is loaded and the page stays blank.
            if (StringUtils.notEmpty(id)) init();
        } else {
            id = postEntry.getId();
            // The creator value is compared with the logged-in uid, so a post with no creator
            // would fail here.
            if (postEntry.getCreator().equals(uid)) {
                isAuth = true;
                rightBtnText.setVisibility(View.VISIBLE);
            } else {
                isAuth = false;
                rightBtnText.setVisibility(View.GONE);
            }

            initView();
        }

    }


    /**
     * Copies postEntry into the header views, then replaces the comment list and picture lists and
     * notifies both adapters.
     */
    private void initView() {

        name.setText(postEntry.getCreatorName());
        time.setText(postEntry.getCreateTimeStr());
        content.setText(postEntry.getContent());

        // 更新评论列表
        list.clear();

        // Hides the comment list's parent container only when comments is null; a non-null empty
        // list still shows it.
        if (postEntry.getComments() != null) {
            ((View) listview.getParent()).setVisibility(View.VISIBLE);
            list.addAll(postEntry.getComments());
        } else {
            ((View) listview.getParent()).setVisibility(View.GONE);
        }

        // 图片
        if (postEntry.getPic() != null && postEntry.getPic().size() > 0) {
            gridview.setVisibility(View.VISIBLE);
            // Both picture lists are cleared and refilled together before the grid adapter is
            // notified once.
            picList.clear();
            picList.addAll(postEntry.getPic());
            bigPicList.clear();
            bigPicList.addAll(postEntry.getBigpic());
            gridViewAdapter.notifyDataSetChanged();
        } else {
            gridview.setVisibility(View.GONE);
        }

        // Needed after the clear and addAll above so the comment list redraws with the new
        // contents.
        adapter.notifyDataSetChanged();

    }

    /**
     * Fetches the post by id. It runs on first open when only an id was passed, and again after a
     * successful comment to pick up the new comment.
     */
    private void init() {

        if (!connectionBusy) {
            connectionBusy = true;

            dlg.setTitle("加载数据。。。");
            dlg.show();

            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            // Reads the uid and school values from SPUtils again, using the same keys that filled
            // the uid and orgId fields.
            params.addBodyParameter("userFK",
                    SPUtils.getInstance().getString("login_uid"));
            params.addBodyParameter("schoolFK",
                    SPUtils.getInstance().getString("login_orgfk"));

            // The id is appended to the path, so id "42" requests "/post/get/42".
            http.sendpost("/post/get/" + id, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The dialog and busy flag are cleared before the result is checked,
                            // so a rejected or unparsable response still leaves the page usable.
                            dlg.dismiss();
                            connectionBusy = false;
                            // postEntry is replaced only when the result passes checkHttpReuslt
                            // and parses to an object; otherwise the current post stays on screen.
                            if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                                JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
                                if (ob != null) {
                                    PostManager postManager = new PostManager();
                                    postEntry = postManager.getEntry(ob);

                                    if (postEntry != null) {
                                        // Authorship is decided again from the server's copy of
                                        // the post.
                                        if (postEntry.getCreator().equals(uid)) {
                                            isAuth = true;
                                            rightBtnText.setVisibility(View.VISIBLE);
                                        } else {
                                            isAuth = false;
                                            rightBtnText.setVisibility(View.GONE);
                                        }

                                        initView();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A failed load shows no message; the page keeps whatever it already
                            // displays.
                            dlg.dismiss();
                            connectionBusy = false;

                        }
                    });


        }

    }

    @OnClick(value = {R.id.btn_left, R.id.btn_left_ly, R.id.btn_right,
            R.id.btn_right_text,
            R.id.btn_comment})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.btn_left_ly:
                // Once a comment has been submitted, the page leaves through returnAndRefresh so
                // the caller can reload; otherwise it simply finishes.
                if (isComment) returnAndRefresh();
                else finish();
                break;
            case R.id.btn_right:
            case R.id.btn_right_text:
                // Only the creator can delete; clicks from anyone else are ignored.
                if (isAuth) {
                    deletePrompt(id);
                }
                break;
            case R.id.btn_comment:
                submitComment();
                break;
        }

    }

    /**
     * Reads the comment box and, if it holds text, posts it with the user, school, post id and a
     * fixed action value.
     */
    private void submitComment() {
        if (!connectionBusy) {
            String commentStr = tvComment.getText().toString();
            // The empty check comes before the busy flag is set, so rejected input never blocks
            // later requests.
            if (StringUtils.isEmpty(commentStr)) {
                ToastUtils.showLong(this, "评论内容不能为空");
            } else {
                connectionBusy = true;
                // This is set before the response is known, so even a failed submission changes
                // how the back button leaves.
                isComment = true;
                dlg.setTitle("提交中。。。");
                dlg.show();

                HttpUtils http = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addBodyParameter("userFK", uid);
                params.addBodyParameter("schoolFK", orgId);
                params.addBodyParameter("postFK", id);
                params.addBodyParameter("actionFK", "CA_CMET");
                params.addBodyParameter("content", commentStr);

                http.sendpost("/post/save/comment", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The flag must be cleared before init() is called below; otherwise init
                        // would see the page as busy and skip the reload.
                        connectionBusy = false;
                        dlg.dismiss();
                        if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                            try {
                                JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
                                if (oj != null) {
                                    String msgStr = JsonUtils.getStringValue("msg", oj);
                                    String success = JsonUtils.getStringValue("success", oj);
                                    // On a false "success" value the server's "msg" text is shown,
                                    // and the comment box and list are left unchanged.
                                    if (StringUtils.checkTrueOrFalse(success)) {
                                        init();
                                        setkeyHide();
                                    } else {
                                        ToastUtils.showLong(AlbumDetailActivity.this, msgStr);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while reading the response ends in a generic
                                // failure toast.
                                ToastUtils.showLong(AlbumDetailActivity.this, "发布失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        connectionBusy = false;
                        dlg.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Asks for confirmation; only the positive button goes on to deleteItem, and the neutral
     * button just closes the dialog.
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
     * Posts to "/post/delete/" plus the id, with no progress dialog. On success it toasts and
     * leaves through returnAndRefresh; on every failure path it toasts instead.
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
                            // Cleared before the result is checked, so every outcome releases the
                            // guard.
                            connectionBusy = false;

                            if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                                JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
                                if (ob != null) {
                                    String success = JsonUtils.getStringValue("success", ob);
                                    String msg = JsonUtils.getStringValue("msg", ob);
                                    if (StringUtils.checkTrueOrFalse(success)) {
                                        ToastUtils.showLong(context, "删除成功");
                                        // The deleted post can no longer be shown, so the page
                                        // closes and lets the caller refresh.
                                        returnAndRefresh();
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
}

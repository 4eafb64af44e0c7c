/*
 * Shows one post of the kind selected by "publish_type": either the post with the given "id" or,
 * without an id, the latest one. getData fetches it and fills the title, the content and an image
 * grid. Users whose authority value is 0 get a single history button, while others get a popup
 * offering history or a new post. Both of those screens come back through onActivityResult, where
 * result code 1 triggers a reload. The comment buttons open comment screens keyed by the current
 * id.
 */
package com.ellato.campuspass.activity.service.publishnormal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.model.MenuItem;
import com.jk.ui.activity.BaseActivity;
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
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.CommentActivity;
import com.ellato.campuspass.activity.CommentListActivity;
import com.ellato.campuspass.adapter.ImagesInnerGridViewAdapter;
import com.ellato.campuspass.common.AuthorityService;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告详细信息
 */
@ContentView(R.layout.activity_publishnormal_detail)
public class PublishNormalDetailActivity extends BaseActivity {

    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;
    @ViewInject(R.id.head_title)
    private TextView headTitle;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.content)
    private TextView content;

    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.gridview)
    private GridView gridview;
    @ViewInject(R.id.object)
    private TextView object;

    private String publishType;
    private String showServiceType;
    /**
     * Null or empty means "load the latest post". After each load it holds the loaded post's id,
     * so the comment screens always refer to what is displayed.
     */
    private String id;
    private String uid;
    /**
     * Both lists are handed to the adapter once, so getData refills them in place and notifies the
     * adapter instead of replacing them.
     */
    private List<String> psmallList = new ArrayList<String>();
    private List<String> pbigList = new ArrayList<String>();

    private ImagesInnerGridViewAdapter adapter;
    private ProgressDialog dlg;
    private PopupTopMenu popup;

    /**
     * True while getData's request is in flight; getData ignores calls made during that time.
     */
    private Boolean connectionBusy = false;
    private String postType;
    @ViewInject(R.id.comment_ly)
    private LinearLayout commentLy;
    @ViewInject(R.id.history_comment_ly)
    private LinearLayout historyCommentLy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publishType = getIntent().getStringExtra("publish_type");
        id = getIntent().getStringExtra("id");
        uid = SPUtils.getInstance(context).getString("login_uid");
        dlg = new ProgressDialog(this);

        rightBtn.setVisibility(View.GONE);
        // Authority 0 gets a plain history button and no popup, so popup stays null on this path.
        if(AuthorityService.getTwoAuthority() == 0){
            rightBtnText.setText(R.string.history);
            rightBtnText.setVisibility(View.VISIBLE);
        }else{
            rightBtnText.setText(R.string.action_screening);
            rightBtnText.setVisibility(View.VISIBLE);

            // The menu item ids 1 and 2 are the values the listener switches on.
            popup = new PopupTopMenu(this);
            popup.addItem("历史", 1, "历史");
            popup.addItem("发布", 2, "发布");
            popup.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
                @Override
                public void selected(View view, MenuItem item, int position) {
                    Intent intent = null;
                    switch (item.id) {
                        case 1:
                            intent = new Intent(getBaseContext(), PublishNormalListActivity.class);
                            intent.putExtra("publish_type", publishType);
                            break;
                        case 2:
                            intent = new Intent(getBaseContext(), PublishNormalActivity.class);
                            intent.putExtra("publish_type", publishType);
                            break;
                    }
                    if(intent != null){
                        // Both targets are started for a result so that their result code 1 can
                        // reload this screen.
                        startActivityForResult(intent, 1);
                    }

                }
            });
        }

        connectionBusy = false;
        initeView();

        // Must run after initeView, because the request sends postType and the response fills the
        // adapter that initeView creates.
        getData();

    }

    private void initeView(){
        // Uses the same type mapping as the publishing screen; unknown values fall back to
        // curriculum.
        switch(publishType){
            case "publish_recipes":
                showServiceType = "食谱";
                headTitle.setText(R.string.title_recipes_information);
                postType = "POST_MNU";
                break;
            case "publish_homework":
                showServiceType = "作业";
                headTitle.setText( R.string.title_homework_information);
                postType = "POST_WRK";
                break;
            case "publish_curriculum":
                showServiceType = "课表";
                headTitle.setText( R.string.title_curriculum_information);
                postType = "POST_TSCH";
                break;
            default:
                showServiceType = "课表";
                headTitle.setText( R.string.title_curriculum_information);
                postType = "POST_TSCH";
                break;
        }


        adapter = new ImagesInnerGridViewAdapter(context, psmallList, pbigList);
        gridview.setAdapter(adapter);
    }



    @OnClick({R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly, R.id.btn_right_text,  R.id.comment_ly, R.id.history_comment_ly})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_ly:
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right_ly:
            case R.id.btn_right_text:
                // Same authority split as in onCreate: either open the history list directly or
                // show the popup.
                if(AuthorityService.getTwoAuthority() == 0){
                    Intent intent = new Intent(getBaseContext(), PublishNormalListActivity.class);
                    intent.putExtra("publish_type", publishType);
                    startActivityForResult(intent, 1);
                } else {
                    if (popup != null) {
                        if (v.getId() == R.id.btn_right_text) {
                            // When the text label is tapped, its parent is used as the anchor so
                            // the menu drops below the whole right-hand button area.
                            popup.showAsDropDown((View) v.getParent());
                        } else {
                            popup.showAsDropDown(v);
                        }
                    }
                }
                break;
            case R.id.comment_ly:
                startCommentActivity();
                break;
            case R.id.history_comment_ly:
                startCommentListActivity();
                break;
        }
    }

    private void startCommentActivity() {
        // Both comment screens need a post id. Until a load has succeeded there may be none, so
        // the user is told to choose again.
        if (StringUtils.isEmpty(id)) {
            ToastUtils.showLong(this, "内容不存在，请重新选择");
            return;
        }
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("id", id);
        // Both comment screens receive type "3" together with the post id.
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    private void startCommentListActivity() {
        if (StringUtils.isEmpty(id)) {
            ToastUtils.showLong(this, "内容不存在，请重新选择");
            return;
        }
        Intent intent = new Intent(this, CommentListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 (the post was chosen from history, or a new one was published)
        // triggers a reload; every other result is ignored.
        switch (resultCode) {
            case 1:
                // 历史选中的一篇带回它的 id；发布后没有 id，取最新的一篇
                id = data == null ? null : data.getStringExtra("id");
                getData();
                break;
        }
    }

    private void getData(){
        // A call made while a request is running is dropped rather than queued, so a reload asked
        // for at that moment is lost.
        if(!connectionBusy){
            String api = "";
            // An empty id selects the latest-post endpoint; otherwise the id is appended to the
            // get path.
            if(StringUtils.isEmpty(id))
                api = "http://www.campus.example:88/srvzxt/rest/post/lastone";
            else
                api = "http://www.campus.example:88/srvzxt/rest/post/get/" + id;

            connectionBusy = true;

            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            // userFK and type are sent with both endpoints.
            params.addBodyParameter("userFK", uid);
            params.addBodyParameter("type", postType);
            http.sendpost(api, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    connectionBusy = false;
                    if(StringUtils.checkHttpReuslt(responseInfo.result)){
                        JSONObject json = JsonUtils.parseToJSONObejct(responseInfo.result);
                        PostManager postManager = new PostManager();
                        // PostManager builds the entry from the parsed JSON; a null entry leaves
                        // the screen showing its previous content.
                        PostEntry item = postManager.getEntry(json);
                        if(item != null){
                            // Keeps id in step with the displayed post, which matters most after a
                            // latest-post load that started without one.
                            id = item.getId();
                            title.setText(item.getTitle());
                            content.setText(item.getContent());
                            psmallList.clear();
                            // Null picture lists leave the grid empty rather than throwing.
                            if (item.getPic() != null) psmallList.addAll(item.getPic());
                            pbigList.clear();
                            if (item.getBigpic() != null) pbigList.addAll(item.getBigpic());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On failure the screen keeps its previous content and shows no message.
                    connectionBusy = false;
                }
            });
        }
    }

}

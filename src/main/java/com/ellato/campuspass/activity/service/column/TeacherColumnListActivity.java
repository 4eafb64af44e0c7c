/*
 * Shows the teacher-column posts as a pull-to-refresh list whose rows open a detail screen, and
 * offers a publish screen from the header. The swipe-refresh base class drives loading through
 * asyncLoadList and builds the list view with getAdapter. asyncLoadList fetches one page at a time
 * from "/post/list" with a blocking request. Tapping a row marks it read under the "isread_news"
 * key before opening it. The list is refreshed when the publish screen returns result code 1.
 */
package com.ellato.campuspass.activity.service.column;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ellato.campuspass.activity.service.notice.ClassNoticeActivity;
import com.ellato.campuspass.adapter.NewsNormalAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_base_swiperefresh)
public class TeacherColumnListActivity extends BaseSwipeRefreshActivity<PostEntry> {
    @ViewInject(R.id.head_title)
    private TextView headTitle;
    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;

    private boolean connectionBusy = false;
    private String postType = "POST_SNWS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header's right slot shows a text button instead of the image button, and that text
        // opens the publish screen.
        rightBtn.setVisibility(View.GONE);
        rightBtnText.setText("发布");
        rightBtnText.setVisibility(View.VISIBLE);

        headTitle.setText(R.string.title_teacher_column);

        // Uses the same "isread_news" key that OnItemClick passes to saveAlreadyRead, so loading
        // and saving refer to the same read-state record.
        getAlreadyRead("isread_news");
        connectionBusy = false;
    }

    @OnClick({R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly, R.id.btn_right_text})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.btn_left_ly:
                finish();
                break;
            case R.id.btn_right_ly:
            case R.id.btn_right_text: {
                Intent intent = new Intent(this, TeacherColumnPublishActivity.class);
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, not the request code. Only result 1 reloads the list, and
        // any other result leaves it unchanged, including the 0 that a plain back press returns.
        switch (resultCode) {
            case 1: {
                onRefresh();
                break;
            }
        }
    }

    @Override
    public JBaseAdapter<PostEntry> getAdapter(List<PostEntry> list) {
        return new NewsNormalAdapter(context, list);
    }

    @Override
    protected List<PostEntry> asyncLoadList(int page, int action) {

        // Stays null when an HttpException or IOException is caught, so the caller gets null both
        // for a failed request and for a null body. A body that parses with no entries gives an
        // empty list instead.
        List<PostEntry> list = null;
        try {
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userFK", uid);
            params.addBodyParameter("schoolFk", orgId);
            params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));
            params.addBodyParameter("identityType", SPUtils.getInstance().getString("login_identity_type"));
            // The page number is sent as text, e.g. page index 2 becomes "2".
            params.addBodyParameter("pageNo", page + "");
            // "POST_TCOL" is also the type the publish screen saves with, so newly published posts
            // appear in this list.
            params.addBodyParameter("type", "POST_TCOL");

            ResponseStream response = http.sendSyncPost("/post/list", params);
            String result = response.readString();
            if (result == null) {
                return null;
            }

            list = new ArrayList<PostEntry>();
            // The parser gets the already-read list along with the raw response, and its total
            // count is stored in the base class's pageCount.
            PostManager pm = new PostManager(result, getAlreadyList());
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
    @OnItemClick(R.id.lv_data_list)
    public void OnItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The list position indexes mDataList directly, so the adapter rows must stay in the same
        // order as mDataList.
        PostEntry item = mDataList.get(position);

        if (item != null) {
            // The read flag and the saved state change only on the first tap. notifyRefresh
            // redraws the row so it already shows as read when the user comes back.
            if (!item.isRead()) {
                item.setRead(true);
                saveAlreadyRead(item.getId(), "isread_news", true);
                notifyRefresh();
            }

            Intent intent = new Intent(getBaseContext(), ClassNoticeActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("title", item.getTitle());
            // Passes a string resource id as the caption, not the caption text itself.
            intent.putExtra("captionid", R.string.title_teacher_column);
            intent.putExtra("content", item.getContent());
            intent.putExtra("orgName", item.getParentFk());
            intent.putExtra("createdate", item.getCreateTime());
            startActivity(intent);
        }
    }
}

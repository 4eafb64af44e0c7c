/*
 * Form for publishing a teacher-column post with a title, body text and a grid of up to nine
 * images. Images come back from PhotoChooseMenu under the result code Constants.RS_Select_Photo,
 * go through ImageUploadManager, and are added to the Image9Adapter grid. Submit checks that title
 * and body are filled, then posts them with the grid's image ids to "/post/save" asynchronously.
 * The connectionBusy flag blocks a second submit until either callback clears it. On a success
 * response, returnAndRefresh is called.
 */
package com.ellato.campuspass.activity.service.column;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseMenu;
import com.ellato.campuspass.adapter.Image9Adapter;
import com.ellato.campuspass.manager.ImageUploadManager;
import com.ellato.campuspass.model.ImageEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_publish)
public class TeacherColumnPublishActivity extends BaseActivity {
    @ViewInject(R.id.head_title)
    private TextView headTitle;
    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;

    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;

    @ViewInject(R.id.et_title)
    private EditText title;
    @ViewInject(R.id.et_content)
    private EditText content;

    @ViewInject(R.id.gridview)
    private GridView gridview;

    /**
     * Backing list handed to Image9Adapter when it is created.
     */
    private List<ImageEntry> list = new ArrayList<ImageEntry>();
    private Image9Adapter adapter;
    private ImageUploadManager imageUploadManager;
    private ProgressDialog dlg;
    private String uid;
    /**
     * Becomes true when a save request is sent and false again in both onSuccess and onFailure.
     */
    private boolean connectionBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headTitle.setText(R.string.title_teacher_column_publish);
        rightBtn.setVisibility(View.GONE);
        rightBtnText.setText(R.string.action_submit);
        rightBtnText.setVisibility(View.VISIBLE);

        imageUploadManager = new ImageUploadManager();
        // The logged-in user id from preferences, sent as "userFK" with each save.
        uid = SPUtils.getInstance().getString("login_uid");
        connectionBusy = false;
        dlg = new ProgressDialog(this);

        adapter = new Image9Adapter(context, list);
        gridview.setAdapter(adapter);
    }

    @OnClick({R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly, R.id.btn_right_text})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.btn_left_ly:
                finish();
                break;
            case R.id.btn_right_ly:
            case R.id.btn_right_text:
                publishData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the picker's result code. The request code 10 used when opening the picker
        // is not checked.
        switch (resultCode) {
            case Constants.RS_Select_Photo:
                getPhoto(data);
                break;
        }
    }

    private void getPhoto(Intent data) {
        // Any exception is swallowed and the grid stays as it was. This covers a null data intent,
        // a failed cast of the extra, and an error from uploadWith.
        try {
            List<PhotoChooseEntry> filelist = (List<PhotoChooseEntry>) data.getSerializableExtra("rs_select_photo");
            // The chosen files become ImageEntry items through the upload manager, and these are
            // appended to the grid.
            List<ImageEntry> items = imageUploadManager.uploadWith(filelist);
            adapter.addImageToGridView(items);
        } catch (Exception ex) {
        }
    }

    @OnItemClick(R.id.gridview)
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // size is the index of the last grid cell. With 4 cells, size is 3, so only a tap on
        // position 3 opens the picker, and the picker receives currentCount 3.
        int size = this.adapter.getCount() - 1;
        // An empty grid gives size -1 and opens nothing. A grid with more than 9 cells opens
        // nothing either.
        if (this.adapter.getCount() <= 9 && position >= 0 && size >= 0 && position == size) {
            Intent intent = new Intent(getBaseContext(), PhotoChooseMenu.class);
            intent.putExtra("currentCount", size);
            startActivityForResult(intent, 10);
        }
    }

    private void publishData() {
        // While a save is in flight, a tap only shows a toast and sends nothing.
        if (connectionBusy) {
            ToastUtils.showLong(this, "正在发布中。。。");
        } else {
            String titlestr = title.getText().toString();
            // Both checks run before connectionBusy is set, so a missing title or body leaves the
            // form ready to submit again.
            if (StringUtils.isEmpty(titlestr)) {
                ToastUtils.showLong(context, R.string.need_title);
                return;
            }
            String contentstr = content.getText().toString();
            if (StringUtils.isEmpty(contentstr)) {
                ToastUtils.showLong(context, R.string.need_content);
                return;
            }
            // Set before sending, so a second tap during the request hits the busy toast above.
            connectionBusy = true;
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("title", titlestr);
            params.addBodyParameter("content", contentstr);
            // The image ids collected by the grid adapter are sent in the "excerpt" field.
            params.addBodyParameter("excerpt", adapter.getImageIds());
            params.addBodyParameter("type", "POST_TCOL");
            params.addBodyParameter("userFK", uid);
            params.addBodyParameter("notifyIds", "");

            http.sendpost("/post/save", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The flag is cleared and the dialog dismissed before the response is
                            // parsed, so the user can resubmit whatever the server answered.
                            connectionBusy = false;
                            dlg.dismiss();
                            // If the result fails the HTTP check or does not parse to an object,
                            // nothing is shown. Otherwise a true "success" value leaves through
                            // returnAndRefresh, and anything else toasts the server's "msg".
                            if (StringUtils.checkHttpReuslt(responseInfo.result)) {
                                JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
                                if (oj != null) {
                                    String success = JsonUtils.getStringValue("success", oj);
                                    String msg = JsonUtils.getStringValue("msg", oj);
                                    if (StringUtils.checkTrueOrFalse(success)) {
                                        returnAndRefresh();
                                    } else {
                                        ToastUtils.showLong(context, msg);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A failed request clears the busy flag, so the user can tap submit
                            // again, and shows why.
                            connectionBusy = false;
                            ToastUtils.showLong(context, msg);
                        }
                    });
        }
    }
}

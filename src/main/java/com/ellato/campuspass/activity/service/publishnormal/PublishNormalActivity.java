/*
 * Collects a post (title, body, pictures and target classes) and submits it as form fields to the
 * save endpoint. The "publish_type" intent extra picks the header text and the post type code in
 * initView. The class picker and the photo chooser report back through onActivityResult, which
 * fills obNames/obIDs and the image grid adapter. add validates the input and sets connectionBusy
 * so that repeat taps are refused until the request callback clears it. When the server reports
 * success it hands off to returnAndRefresh.
 */
package com.ellato.campuspass.activity.service.publishnormal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ellato.campuspass.activity.service.SelectClassActivity;
import com.ellato.campuspass.adapter.Image9Adapter;
import com.ellato.campuspass.manager.ImageUploadManager;
import com.ellato.campuspass.model.ClassItem;
import com.ellato.campuspass.model.ImageEntry;
import com.ellato.campuspass.util.BitmapUtils;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布公告
 */

@ContentView(R.layout.activity_publishnormal)
public class PublishNormalActivity extends BaseActivity {

    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;
    @ViewInject(R.id.head_title)
    private TextView headTitle;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;

    private String guid;
    private String uid;
    /**
     * True from the moment add sends the request until onSuccess or onFailure runs; while it is
     * set, add only shows a busy toast.
     */
    private boolean connectionBusy;

    @ViewInject(R.id.gridview)
    private GridView gridview;    //网格显示缩略图

    private Image9Adapter adapter;  // 网格显示缩略图的Adapter
    private List<ImageEntry> list;
    private ImageUploadManager imageUploadManager;

    @ViewInject(R.id.title)
    private EditText title;
    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(R.id.object)
    private TextView object;

    /**
     * Comma-joined names of the chosen classes, shown in the object label.
     */
    private String obNames;
    /**
     * Comma-joined ids of the chosen classes, sent as notifyIds; add refuses to submit while it is
     * empty.
     */
    private String obIDs;

    private ProgressDialog dlg;
    private String publishType;
    private String showServiceType;
    /**
     * Post type code sent with the request, chosen from publishType in initView.
     */
    private String postType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The icon button is hidden and the text button serves as the submit action, which add
        // handles.
        rightBtn.setVisibility(View.GONE);
        rightBtnText.setText(R.string.action_submit);
        rightBtnText.setVisibility(View.VISIBLE);

        imageUploadManager = new ImageUploadManager();

        // Must be read before initView, which switches on it; a switch on a null String throws
        // NullPointerException, so callers have to supply this extra.
        publishType = getIntent().getStringExtra("publish_type");
        dlg = new ProgressDialog(this);

        initView();
    }


    private void initView() {
        // Any unrecognised publish type falls through to the curriculum settings.
        switch(publishType){
            case "publish_recipes":
                headTitle.setText(R.string.title_recipes_publish);
                showServiceType = "食谱";
                postType = "POST_MNU";
                break;
            case "publish_homework":
                headTitle.setText( R.string.title_homework_publish);
                showServiceType = "作业";
                postType = "POST_WRK";
                // Homework posts have no title field, and add skips the title check for this type
                // to match.
                title.setVisibility(View.GONE);
                break;
            case "publish_curriculum":
                headTitle.setText( R.string.title_curriculum_publish);
                showServiceType = "课表";
                postType = "POST_TSCH";
                break;
            default:  // 按课表处理
                headTitle.setText( R.string.title_curriculum_publish);
                showServiceType = "课表";
                postType = "POST_TSCH";
                break;
        }

        guid = "";
        // Login uid is read once here and sent as userFK with the post.
        uid = SPUtils.getInstance().getString("login_uid");
        connectionBusy = false;

        // Starts with no target classes, so the object label shows the prompt text.
        clearSelectedList();
        adapter = new Image9Adapter(context, list);
        gridview.setAdapter(adapter);
    }

    /**
     * 返回
     */
    @OnClick({ R.id.btn_left_ly, R.id.btn_left})
    private void goBack(View v){
        // Leaving by the back button reports RESULT_CANCELED, so the caller does not reload.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void clearSelectedList() {
        obNames = "";
        obIDs = "";
        object.setText(R.string.need_object);
    }

    /**
     * 点击网格显示的图片的事件
     */
    @OnItemClick(R.id.gridview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last grid cell is treated as the add-picture cell. For example, with 3 pictures the
        // count is 4 and lastIndex is 3, so only a tap on position 3 opens the chooser, with
        // currentCount 3. When the grid holds more than 9 cells, taps do nothing.
        int lastIndex = adapter.getCount() - 1;    // 添加图片的标志的位置

        // 点击的是最后一个空的网格时
        if (adapter.getCount() <= 9 && position >= 0 && lastIndex >= 0) {
            if (position == lastIndex) {
            //点击+号
                Intent intent = new Intent(getBaseContext(), PhotoChooseMenu.class);
                intent.putExtra("currentCount", lastIndex);
                // Request code 10 is set here, but onActivityResult routes the reply by its result
                // code rather than this number.
                startActivityForResult(intent, 10);
            }
        }
    }

    private void getPhoto(Intent data) {
        try {
            // The chooser returns its picks under "rs_select_photo". uploadWith turns them into
            // ImageEntry items that are appended to the grid. Any exception, including a null data
            // intent, leaves the grid unchanged.
            List<PhotoChooseEntry> filelist = (List<PhotoChooseEntry>) data.getSerializableExtra("rs_select_photo");
            List<ImageEntry> items = imageUploadManager.uploadWith(filelist);
            adapter.addImageToGridView(items);
        } catch (Exception e) {
        }
    }

    /**
     * 设置GridView的显示规格
     */
    private void setGrideViewShowRect() {
        int len = list.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Sizes the grid as one horizontal row of 80dp slots with 70dp columns. For example, 4
        // items at density 2.0 give a width of 640px and columns of 140px.
        int allWidth = (int) (len * 80 * density);    // 按每项80dp宽度计算
        int itemWidth = (int) (70 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridview.setLayoutParams(params);
        gridview.setColumnWidth(itemWidth);
        gridview.setHorizontalSpacing(1);
        gridview.setStretchMode(GridView.NO_STRETCH);
        gridview.setNumColumns(len);
    }

    /**
     * 设置显示文本内容
     */
    private void setSelectContactsStatus(String str){
        // An empty selection shows the prompt text instead of a blank label.
        if(str.isEmpty())
            object.setText(R.string.need_object);
        else
            object.setText(str);
    }

    private void getSelectClassList(Intent data){
        // Clears first, so each pick from the class picker replaces the earlier selection rather
        // than adding to it.
        clearSelectedList();
        List<ClassItem> classList = (ArrayList<ClassItem>) data.getSerializableExtra("rs_classlist");
        for(int i = 0; i < classList.size(); i++){
            ClassItem item = classList.get(i);
            String selectName = item.getName();
            // For example, the items (A,1) and (B,2) give obNames "A,B" and obIDs "1,2". Names and
            // ids are checked for emptiness separately.
            String selectID = item.getId() + "";
            if(!selectName.isEmpty()){
                if(!obNames.isEmpty())
                    obNames += ",";
                obNames += selectName;
            }
            if(!selectID.isEmpty()){
                if(!obIDs.isEmpty())
                    obIDs += ",";
                obIDs += selectID;
            }
        }
        setSelectContactsStatus(obNames);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code each picker returns, not on the request code; any other
        // result, such as a cancel, is ignored.
        switch (resultCode) {
            case Constants.RS_Select_Photo:
                getPhoto(data);
                break;
            case Constants.RS_Class:
                getSelectClassList(data);
                break;
        }

    }


    /**
     * 选择发布对象
     */
    @OnClick(R.id.selectClass)
    private void selectObject(View v){
        Intent intent = new Intent();
        intent.setClass(this, SelectClassActivity.class);
        startActivityForResult(intent, 0);
    }


    /**
     * 发布公告
     */
    @OnClick({R.id.btn_right_ly, R.id.btn_right_text})
    private  void  add(View v){

        if(!connectionBusy){
            String titleStr = title.getText().toString();
            String contentStr = null;
            // Only non-homework posts require a title.
            if(!publishType.equals("publish_homework")){  //作业无标题
                if(StringUtils.isEmpty(titleStr)){
                    ToastUtils.showLong(context, R.string.need_title);
                    return;
                }
            }

            contentStr = content.getText().toString();
            if(StringUtils.isEmpty(contentStr)){
                ToastUtils.showLong(context, R.string.need_content);
                return;
            }

            if(StringUtils.isEmpty(obIDs)){
                ToastUtils.showLong(context, R.string.need_object);
                return;
            }


            // Set before the dialog and the request, so a second tap during the upload hits the
            // busy branch.
            connectionBusy = true;

            dlg.show();
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("title", titleStr);
            params.addBodyParameter("content", contentStr);
            params.addBodyParameter("userFK", uid);
            params.addBodyParameter("notifyIds", obIDs);
            params.addBodyParameter("type", postType);
            // The image ids collected by the grid adapter go in the excerpt field.
            params.addBodyParameter("excerpt", adapter.getImageIds());
            http.sendpost("/post/save", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    connectionBusy = false;
                    dlg.dismiss();
                    // Fallback text, shown when the result check fails; once the JSON parses it is
                    // replaced by the server's msg. If parsing yields null, no toast appears.
                    String msg = "发布失败";
                    if(StringUtils.checkHttpReuslt(responseInfo.result)){
                        JSONObject json = JsonUtils.parseToJSONObejct(responseInfo.result);
                        if(json != null){
                            String success = JsonUtils.getStringValue("success", json);
                            msg = JsonUtils.getStringValue("msg", json);
                            if(StringUtils.checkTrueOrFalse(success)){
                                // A truthy success flag ends the screen through returnAndRefresh;
                                // any other value shows the server message and keeps the form for
                                // a retry.
                                returnAndRefresh();
                            } else {
                                ToastUtils.showLong(context, msg);
                            }

                        }
                    }else{
                        ToastUtils.showLong(context, msg);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    connectionBusy = false;
                    // Failure only clears the busy state and the dialog, with no message, so the
                    // user can tap submit again.
                    dlg.dismiss();
                }
            });
        }else{
            ToastUtils.showShort(context, "正在发布公告中...");
        }

    }

    /**
     * 同步上传图片
     */
    public void updateImage(int index) {
        try {
            // Leaves out the trailing add cell. With no real pictures, the screen closes at once
            // with result 1.
            int imageCount = list.size() - 1;
            if(imageCount == 0){
                dlg.dismiss();
                setResult(1);
                finish();
                return;
            }
            for(int i = 0; i< imageCount; i++){
                ImageEntry item = list.get(i);
                String path = item.getPath();
                Log.i("this is PublishSchool " + i, path);
                // Only entries that have a path and are marked deletable are uploaded. Each one is
                // encoded by bitmapToString and posted synchronously together with guid.
                if(!path.isEmpty() && item.isShowDelete()){
                    String pic = BitmapUtils.bitmapToString(path);
                    HttpUtils http = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("picJson", pic);
                    params.addBodyParameter("guid", guid);
                    try {
                        http.sendSyncPost("/json/uploadPic.do", params);
                    } catch (Exception e) {
                        // A failed upload is logged and the loop goes on to the next picture.
                        e.printStackTrace();
                    }
                }
            }
            dlg.dismiss();

            // Result 1 is the code on which the detail screen reloads its post.
            setResult(1);
            PublishNormalActivity.this.finish();

        } catch (Exception e) {
            // Any other error closes the dialog but leaves this screen open.
            dlg.dismiss();// 异常消除等待框
        }

    }
}

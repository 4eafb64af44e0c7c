/*
 * Shows the device's image albums in a grid and lets the user open one to pick photos. onCreate
 * loads album entries from the PhotoHelper singleton and binds them to the grid. Tapping an album
 * starts PhotoChooseActivity for a result, passing that album's images and the count forwarded
 * from the caller. When a selection comes back, its image paths are returned to this activity's
 * caller as the "files" string list. Closing with the header buttons or the back key returns an
 * empty "files" list under the same result code.
 */
package com.ellato.campuspass.activity.photo.select;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.activity.photo.choose.AlbumEntry;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseActivity;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseListAdapter;
import com.ellato.campuspass.common.PhotoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(value = R.layout.widget_album_list)
public class AlbumListActivity extends BaseActivity {
    // 展示相册文件夹列表
    @ViewInject(R.id.gridview)
    private GridView gridview;
    PhotoChooseListAdapter adapter;
    PhotoHelper helper;
    public final static String EXTRA_IMAGE_LIST = "imagelist";

    List<AlbumEntry> dataList;
    @ViewInject(R.id.head_title)
    private TextView headTitle;
    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;
    @ViewInject(R.id.btn_right_text)
    private TextView rightBtnText;
    private int currentCount =0;
    public static Bitmap bimap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headTitle.setText(R.string.title_select_image);
        helper = PhotoHelper.getInstance();

        // Number passed in by the caller, 0 when the extra is absent; it is only forwarded to
        // PhotoChooseActivity.
        currentCount = getIntent().getIntExtra("currentCount",0);

        dataList = helper.getImagesBucketList(false);
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_addpic_unfocused);
        adapter = new PhotoChooseListAdapter(AlbumListActivity.this, dataList);
        gridview.setAdapter(adapter);
    }

    @OnItemClick(R.id.gridview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(AlbumListActivity.this,
                PhotoChooseActivity.class);
        // The album's image list must be Serializable at runtime, otherwise this cast throws
        // ClassCastException.
        intent.putExtra(EXTRA_IMAGE_LIST,
                (Serializable) dataList.get(position).imageList);
        intent.putExtra("currentCount",currentCount);
        startActivityForResult(intent,1);
    }

    @OnClick({R.id.btn_right,R.id.btn_left})
    public void goBack(View v){
        send();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code, not the request code, so any child returning
        // RS_Select_Photo is handled here; other codes leave this activity open.
        switch (resultCode) {
            case Constants.RS_Select_Photo:
                Intent intent = new Intent();
                ArrayList<String> filelist = new ArrayList<String>();
                // Maps each returned PhotoChooseEntry to its imagePath, e.g. two entries with
                // paths a.jpg and b.jpg give the list [a.jpg, b.jpg].
                for (PhotoChooseEntry item : (List<PhotoChooseEntry>) data.getSerializableExtra("rs_select_photo")) {
                    filelist.add(item.imagePath);
                }
                // With an empty selection no result is set and the album list stays on screen.
                if(filelist != null && filelist.size()>0){
                    intent.putStringArrayListExtra("files", filelist);
                    setResult(Constants.RS_Select_Photo,intent);
                    finish();
                }
                break;

        }
    }

    public void send() {
        Intent intent = new Intent();
        ArrayList<String> resultList = new ArrayList<String>();
        // This list is always empty, so callers receive RS_Select_Photo with no files when the
        // user leaves without choosing.
        intent.putStringArrayListExtra("files", resultList);
        setResult(Constants.RS_Select_Photo,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            send();
        }
        return super.onKeyDown(keyCode, event);
    }
}

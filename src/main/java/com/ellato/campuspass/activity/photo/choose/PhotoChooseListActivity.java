/*
 * Lists image albums from PhotoHelper in a grid and opens PhotoChooseActivity for the tapped
 * album, passing on currentCount and the single flag. When that screen replies with
 * Constants.RS_Select_Photo, its selected entries are relayed under "rs_select_photo" with the
 * same code and this screen closes. Other result codes leave it open for another album. The left
 * and right buttons and the Back key finish with an empty list rather than a cancel.
 */
package com.ellato.campuspass.activity.photo.choose;

import android.content.Intent;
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
import com.ellato.campuspass.common.PhotoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_imgfilelist)
public class PhotoChooseListActivity extends BaseActivity {
    /**
     * 返回按钮
     */
    @ViewInject(R.id.btn_left)
    private ImageView leftBtn;
    @ViewInject(R.id.btn_right)
    private ImageView rightBtn;

    @ViewInject(R.id.head_title)
    private TextView headTitle;

    @ViewInject(R.id.gridview)
    private GridView gridview;

    private List<AlbumEntry> list;

    private PhotoChooseListAdapter adapter;

    private PhotoHelper photoHelper;

    /**
     * Replaced in onCreate by the intent value, which also defaults to 1.
     */
    private int currentCount = 1;
    /**
     * Replaced in onCreate by the intent value, which is null when the caller omits "single".
     */
    private String single = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headTitle.setText(R.string.title_select_image);

        currentCount = getIntent().getIntExtra("currentCount", 1);
        single = getIntent().getStringExtra("single");
        photoHelper = PhotoHelper.getInstance();
        // Loaded once; its positions match the grid positions that onItemClick receives.
        list = photoHelper.getImagesBucketList(false);

        adapter = new PhotoChooseListAdapter(this, list);
        gridview.setAdapter(adapter);
    }

    @OnItemClick(R.id.gridview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(PhotoChooseListActivity.this, PhotoChooseActivity.class);
        // The tapped album's entries are handed to the album screen as a Serializable extra.
        intent.putExtra("imagelist", (Serializable) list.get(position).imageList);
        intent.putExtra("currentCount", currentCount);
        intent.putExtra("single",single);
        // Request code 1 is never checked; onActivityResult goes by the result code alone.
        startActivityForResult(intent, 1);
    }

    @OnClick({R.id.btn_left, R.id.btn_right})
    public void goBack(View v) {
        send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = new Intent();
        // RESULT_CANCELED from the album screen's left button matches no case, so nothing is
        // relayed and this screen stays open.
        switch (resultCode) {
            case Constants.RS_Select_Photo:
                List<PhotoChooseEntry> filelist = (List<PhotoChooseEntry>) data.getSerializableExtra("rs_select_photo");
                // A null or empty selection becomes a new empty list, so the caller always
                // receives a non-null list.
                if (filelist == null || filelist.size() <= 0) {
                    intent.putExtra("rs_select_photo",(Serializable) new ArrayList<PhotoChooseEntry>());
                    setResult(Constants.RS_Select_Photo, intent);
                    finish();
                }else{
                    intent.putExtra("rs_select_photo", (Serializable) filelist);
                    setResult(Constants.RS_Select_Photo, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Leaving this way reports an empty selection with RS_Select_Photo, not a cancellation.
     */
    public void send() {
        Intent intent = new Intent();
        intent.putExtra("rs_select_photo",(Serializable) new ArrayList<PhotoChooseEntry>());
        setResult(Constants.RS_Select_Photo, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back also ends with an empty result before the default key handling.
            send();
        }
        return super.onKeyDown(keyCode, event);
    }

}

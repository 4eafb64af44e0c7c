/*
 * Full-screen swipeable viewer for the image URLs passed in the "images" extra, opening at the
 * "position" extra. Each page is a zoomable PhotoView filled by the shared ImageLoader, and a tap
 * on any photo closes the screen. The save button downloads the currently shown URL into
 * FileUtils.IMAGE_PATH under a time-based .jpg name. It then registers the file with the media
 * store and asks the media scanner to index it. The pager's lock flag survives recreation:
 * onSaveInstanceState writes it and onCreate reads it back.
 */
package com.ellato.campuspass.activity.photo.show;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(R.layout.activity_viewpager_showphoto)
public class PhotoViewPagerActivity extends BaseActivity {

    @ViewInject(R.id.view_pager)
    private HackyViewPager mViewPager;

    @ViewInject(R.id.btn_save)
    private Button saveBtn;

    private List<String> imageUrls = new ArrayList<String>();
    private static final String ISLOCKED_ARG = "isLocked";
    private MyPagerAdatper adapter;
    private int curposition = 0;
    /**
     * Target directory for saved images; the file name is appended to it directly, so it must end
     * with a path separator.
     */
    private String path = "";
    private String tempFilename = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        imageUrls = intent.getStringArrayListExtra("images");
        curposition = intent.getIntExtra("position", 0);
        path = FileUtils.IMAGE_PATH;
        // A missing extra becomes an empty list, so the adapter's getCount returns 0 instead of
        // failing on null.
        if (imageUrls == null) imageUrls = new ArrayList<String>();
        adapter = new MyPagerAdatper(imageUrls);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(curposition);

        // The lock state is restored only on recreation; a fresh start keeps the pager's default.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            mViewPager.setLocked(isLocked);
        }
    }

    @OnClick({R.id.btn_save})
    private void onClick(View v) {
        // 保存当前显示的图片（预加载的页面会改写 curposition）
        curposition = mViewPager.getCurrentItem();
        HttpUtils http = new HttpUtils();
        // The file name is the current time in milliseconds followed by .jpg.
        tempFilename = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
        http.download(imageUrls.get(curposition), new StringBuilder(String.valueOf(path)).append(tempFilename).toString(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                ToastUtils.showLong(PhotoViewPagerActivity.this.context, "保存到" + responseInfo.result.getPath());
                try {
                    // Copies the downloaded file into the system image store; a
                    // FileNotFoundException is only logged, and the scan broadcast below still
                    // runs.
                    MediaStore.Images.Media.insertImage(
                            PhotoViewPagerActivity.this.context.getContentResolver()
                            , responseInfo.result.getAbsolutePath(), responseInfo.result.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                PhotoViewPagerActivity.this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + responseInfo.result.getPath())));
            }

            // Failures are silent: no toast is shown and no state changes.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * The instanceof check also guards the HackyViewPager calls.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (isViewPagerActive()) {
            // Saved here and read back under ISLOCKED_ARG in onCreate.
            outState.putBoolean(ISLOCKED_ARG, mViewPager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    class MyPagerAdatper extends PagerAdapter {
        /**
         * Same list object as imageUrls, not a copy.
         */
        private List<String> lists = null;

        public MyPagerAdatper(List<String> imageUrls) {
            super();
            lists = imageUrls;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // curposition belongs to the outer activity, so every page build overwrites it.
            curposition = position;
            PhotoView photoView = new PhotoView(container.getContext());

            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            // The ImageLoader singleton loads the image asynchronously; the view is attached
            // before the image arrives.
            ImageLoader.getInstance().displayImage(lists.get(position), photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view returned by instantiateItem, which is the object
            // isViewFromObject matches against.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

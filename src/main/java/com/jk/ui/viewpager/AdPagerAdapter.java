/*
 * Runs an endless advertisement carousel. Each PostEntry becomes one ImageView page and one
 * indicator dot, and the pager reports a near-unbounded page count, so every position maps back to
 * an entry by position % size. init builds the pages and dots, attaches this adapter with its page
 * and tap listeners, and selects the first entry. onPageSelected then keeps the caption and the
 * lit dot in step with the page. Rotation runs on a Handler: startTurning posts adSwitchTask,
 * which advances one page, the resulting settle event calls startTurning again, and a user drag
 * stops it.
 */
package com.jk.ui.viewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.util.ScreenUtils;
import com.lidroid.xutils.util.LogUtils;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.WebViewActivity;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.DataTools;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页广告
 */
public class AdPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private Context mContext;
    private List<ImageView> mImageList;
    private ChildViewPager mViewPager;
    private TextView tvDescription;
    private LinearLayout pointGroupLy;
    private List<PostEntry> mList;
    /**
     * Index of the dot currently lit, so onPageSelected can reset it before lighting the new one;
     * it starts at 0 to match the onPageSelected(0) call at the end of init.
     */
    private int previousPointEnale = 0;
    private boolean isStop = false;


    /**
     * Set only by the two-argument constructor, which inflates its own layout; it stays null when
     * the caller supplies the pager, dots and caption.
     */
    private View convertView;


    public AdPagerAdapter(Context context, ChildViewPager viewpager, LinearLayout point_group, List<PostEntry> datas, TextView image_description) {
        mContext = context;
        mViewPager = viewpager;
        pointGroupLy = point_group;
        tvDescription = image_description;
        this.mList = datas;
        init();
    }

    public AdPagerAdapter(Context context, List<PostEntry> datas) {
        this.mContext = context;
        convertView = View.inflate(context, R.layout.view_ad, null);
        // Fixed 150dp height with list-item layout params; init then resizes the pager's parent to
        // 2/5 of the screen width.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DataTools.dp2px(context, 150));
        convertView.setLayoutParams(lp);
        mViewPager = (ChildViewPager) convertView.findViewById(R.id.viewpager);
        pointGroupLy = (LinearLayout) convertView.findViewById(R.id.point_group_ly);
        tvDescription = (TextView) convertView.findViewById(R.id.image_description);
        this.mList = datas;
        init();
    }

    public View getConvertView() {
        return convertView;
    }

    private void setViewpagerHeight() {
        // The pager's parent must carry RelativeLayout.LayoutParams or this cast throws. The
        // height becomes width * 2 / 5 in integer pixels, e.g. a 1080px-wide screen gives 432.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((View) mViewPager.getParent()).getLayoutParams();
        int width = ScreenUtils.getScreenWidth(mContext);
        int height = layoutParams.height;
        layoutParams.height = width * 2 / 5;
        LogUtils.e("width:" + width + ";height:" + height + ";height:" + layoutParams.height);
        ((View) mViewPager.getParent()).setLayoutParams(layoutParams);
    }

    private void init() {
        setViewpagerHeight();
        // An empty list leaves mImageList null: the pager then has no pages and no dots.
        if (mList != null && mList.size() > 0) {
            mImageList = new ArrayList<ImageView>();
            pointGroupLy.removeAllViews();
            for (PostEntry item : mList) {
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundResource(R.color.white);
                String cover = item.getCoverPic();
                if (StringUtils.notEmpty(cover)) {
                    // Relative cover paths get the server base path prepended before loading; an
                    // empty cover falls back to the bundled default image.
                    if (!cover.startsWith("http://")) {
                        cover = "http://www.campus.example:88/zxt/" + cover;
                    }
                    ImageLoader.getInstance().displayImage(cover, imageView);
                } else {
                    imageView.setImageResource(R.drawable.bg_default_image);
                }
                mImageList.add(imageView);
                ImageView pointView = new ImageView(mContext);
                pointView.setBackgroundResource(R.drawable.d_btn_indicator_selector);
                // Dots are sized in raw pixels (20x20 with 10px side margins), not dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.leftMargin = 10;
                params.rightMargin = 10;
                pointView.setLayoutParams(params);
                pointView.setEnabled(false);
                pointGroupLy.addView(pointView);
            }
        }
        // 初始化的第一张图片不是第一个
        this.mViewPager.setAdapter(this);
        // Starts deep inside the huge page range so the user can swipe backwards at once; with 4
        // entries this is 4000, and 4000 % 4 = 0 selects the first entry.
        this.mViewPager.setCurrentItem(mList.size() * 1000);
        this.mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(View item) {
                if (mImageList == null) return;
                // Maps the unbounded pager position back to an entry, e.g. item 4006 with 4
                // entries opens entry 2.
                int newPosition = mViewPager.getCurrentItem() % mList.size();
                PostEntry postEntry = mList.get(newPosition);
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // NEW_TASK is needed because mContext may not be an Activity, and starting an
                // activity from a non-Activity context without it fails.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("url",
                        "http://www.campus.example:88"
                                + "/srvzxt/post/free/show?id="
                                + postEntry.getId());
                intent.putExtra("title", Constants.APP_NAME);
                mContext.startActivity(intent);
            }
        });
        // Sets the caption and lights the first dot before any swipe happens.
        onPageSelected(0);
    }

    /**
     * Interval in milliseconds, reused when a settle event restarts rotation before startTurning
     * was ever called.
     */
    private long autoTurningTime = 3000;

    private boolean turning = false;

    /**
     * 开启轮播
     *
     * @param timeLong
     */
    public void startTurning(long timeLong) {
        // Removing any pending task first keeps at most one adSwitchTask queued.
        if (turning) {
            stopTurning(); // 如果正在轮播则先停止
        }
        autoTurningTime = timeLong;
        turning = true;
        timeHandler.postDelayed(adSwitchTask, timeLong);
    }

    /**
     * 停止轮播
     */
    public void stopTurning() {
        turning = false;
        timeHandler.removeCallbacks(adSwitchTask);
    }

    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the adapter.
     */
    private Handler timeHandler = new Handler();

    private Runnable adSwitchTask = new Runnable() {

        @Override
        public void run() {
            // 由于存在主动设置viewpager item的情况，因此在设置监听延时后，再次确认下，是否处于轮播状态
            if (mViewPager != null && turning) {
                // Advances only one page and does not repost itself. The smooth scroll reports
                // SCROLL_STATE_SETTLING, and onPageScrollStateChanged then calls startTurning to
                // queue the next step.
                int newIndex = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(newIndex);
            }
        }
    };


    @Override
    public int getCount() {
        // No pages when init found no entries. Otherwise Integer.MAX_VALUE lets positions keep
        // growing while % size cycles through the same ImageViews.
        if (mImageList == null) return 0;
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Each entry has one shared ImageView. With 3 or fewer entries, the view of a page being
        // destroyed may already show a neighbouring page (with 3 entries, pages 3998 and 4001 both
        // map to index 1), so it is left attached.
        if (mImageList.size() > 3) {
            ((ViewPager) container).removeView(mImageList.get(position % mImageList.size()));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mImageList.size() > 3) {
            container.removeView(mImageList.get(position % mImageList.size()));
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView imageView = mImageList.get(position % mImageList.size());
        // addView throws if the shared ImageView still has a parent from another position; the
        // exception is ignored and the existing view is returned as the page object.
        try {
            ((ViewPager) container).addView(imageView, 0);
        } catch (Exception e) {
        }
        return imageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Same modulo mapping as the View overload; an ImageView still attached elsewhere makes
        // addView throw, which is ignored.
        try {
            container.addView(mImageList.get(position % mImageList.size()), 0);
        } catch (Exception e) {
        }
        return mImageList.get(position % mImageList.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mImageList == null) return;
        // E.g. position 4005 with 4 entries selects entry 1: its title becomes the caption, and
        // dot 1 replaces the previously lit dot.
        int newPosition = position % mList.size();
        PostEntry postEntry = mList.get(newPosition);
        tvDescription.setText(postEntry.getTitle());
        // 去掉之前的亮点
        pointGroupLy.getChildAt(previousPointEnale).setBackgroundResource(R.drawable.ic_btn_indicator_unfocused);
        // 设置当前亮点
        pointGroupLy.getChildAt(newPosition).setBackgroundResource(R.drawable.ic_btn_indicator_focused);
        previousPointEnale = newPosition;
    }

    //viewpager图片切换监听事件
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                //也就是到了最后一张之后会返回到第一张，小圆点，然后从第一张继续打开
                if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
                    mViewPager.setCurrentItem(0);
                }
                //当小圆点从最后一张返回到第一张的时候，viewpager的位置会自动停在第一张，（相当于重置），向两边滑动都会在第一张
                else if (mViewPager.getCurrentItem() == 0) {
                    mViewPager.setCurrentItem(0);
                }
                break;
            // 拖动
            case ViewPager.SCROLL_STATE_DRAGGING:
                stopTurning(); // 拖动过程中停止轮播

                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                // Any settle, whether after a user release or after adSwitchTask's own scroll,
                // re-arms rotation with the last interval.
                startTurning(autoTurningTime); //用户停止拖动后开启轮播
                break;
        }
    }
}

/*
 * Binds PostADEntry items into a news feed. Every row inflates one shared layout holding four
 * alternative sections: an ad carousel, a title-only block, a one-image block and a three-image
 * block. Each row shows exactly one of them. The carousel appears only at position 0 when that
 * entry is an ad, and its AdPagerAdapter is kept in a field so a rebind can stop the old one first
 * and the owning screen can reach it through the getter. Other rows pick their section from how
 * many comma-separated image names the post's excerpt holds, with thumbnail heights computed once
 * in the constructor.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.viewpager.AdPagerAdapter;
import com.jk.ui.viewpager.ChildViewPager;
import com.jk.util.ScreenUtils;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.PostADEntry;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsTouTiaoAdapter extends JBaseAdapter<PostADEntry> {

	/**
	 * Values returned by getItemViewType. Both types inflate the same layout, so the split only
	 * keeps the carousel row's recycled view apart from the ordinary rows.
	 */
	public static final int VIEWTYPE_VIEWPAGER = 0;
	public static final int VIEWTYPE_TEXTVIEW = 1;
	/**
	 * Thumbnail height applied to every image view in the one-image and three-image sections,
	 * derived from width in the constructor.
	 */
	private int height = 0;
	/**
	 * Width of one of three thumbnails across the screen; in the shown code it only serves to
	 * derive height.
	 */
	private int width = 0;
	/**
	 * Carousel adapter created by the most recent bind of the ad row; null until that row is first
	 * shown.
	 */
	private AdPagerAdapter adPagerAdapter;

	public NewsTouTiaoAdapter(Context context, List<PostADEntry> data) {
		this(context, data, R.layout.adapter_news_general);
	}

	public NewsTouTiaoAdapter(Context context, List<PostADEntry> data,
			int resource) {
		super(context, data, resource);
		// Three thumbnails share the screen width less 32, and the height keeps a 4:3 ratio. For a
		// 1080 wide screen: (1080 - 32) / 3 = 349 by integer division, then 349 * 3 / 4 = 261.
		width = (ScreenUtils.getScreenWidth(context) - 32) / 3;
		height = width * 3 / 4;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Uses the same test as getView (position 0 holding an ad), so a recycled view is never
		// handed between the carousel row and the other rows.
		PostADEntry item = listData.get(position);
		return position == 0 && item.isAd() ? VIEWTYPE_VIEWPAGER : VIEWTYPE_TEXTVIEW;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PostADEntry item = listData.get(position);
		Holder holder;
		// The view lookups run only on a fresh inflate; a recycled row brings its Holder back
		// through the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(itemViewResource, null);
			holder.viewpager = (ChildViewPager) convertView
					.findViewById(R.id.viewpager);
			holder.imageDescription = (TextView) convertView
					.findViewById(R.id.image_description);
			holder.pointGroupLy = (LinearLayout) convertView
					.findViewById(R.id.point_group_ly);
			holder.newsAdLy = (RelativeLayout) convertView
					.findViewById(R.id.news_ad);
			holder.oneLy = (LinearLayout) convertView.findViewById(R.id.one_ly);
			holder.moreLy = (LinearLayout) convertView
					.findViewById(R.id.more_ly);
			holder.onlyLy = (LinearLayout) convertView
					.findViewById(R.id.only_ly);
			holder.onlyTitle = (TextView) convertView
					.findViewById(R.id.only_title);
			holder.onlyDeptName = (TextView) convertView
					.findViewById(R.id.only_dept_name);
			holder.onlyTime = (TextView) convertView
					.findViewById(R.id.only_time);
			holder.oneImage = (ImageView) convertView
					.findViewById(R.id.one_image);
			holder.oneTitle = (TextView) convertView
					.findViewById(R.id.one_title);
			holder.oneDeptName = (TextView) convertView
					.findViewById(R.id.one_dept_name);
			holder.oneTime = (TextView) convertView.findViewById(R.id.one_time);
			holder.moreTitle = (TextView) convertView
					.findViewById(R.id.more_title);
			holder.moreImage1 = (ImageView) convertView
					.findViewById(R.id.more_image_1);
			holder.moreImage2 = (ImageView) convertView
					.findViewById(R.id.more_image_2);
			holder.moreImage3 = (ImageView) convertView
					.findViewById(R.id.more_image_3);
			holder.moreDeptName = (TextView) convertView
					.findViewById(R.id.more_dept_name);
			holder.moreTime = (TextView) convertView
					.findViewById(R.id.more_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The ad entry supplies its slides through getList, where other entries supply a post
		// through getItem.
		if (position == 0 && item.isAd()) {// 广告新闻
			holder.newsAdLy.setVisibility(View.VISIBLE);
			holder.oneLy.setVisibility(View.GONE);
			holder.moreLy.setVisibility(View.GONE);
			holder.onlyLy.setVisibility(View.GONE);
			// Stopping the previous carousel before replacing it keeps the older adapter from
			// going on turning after each rebind of row 0.
			if (adPagerAdapter != null) adPagerAdapter.stopTurning();
			adPagerAdapter = new AdPagerAdapter(context, holder.viewpager,
					holder.pointGroupLy, item.getList(),
					holder.imageDescription);
			// Auto-rotation starts with 3000L as its argument and runs until stopTurning is called
			// on this adapter.
			adPagerAdapter.startTurning(3000L);
		} else {
			// All four sections are hidden first because a recycled row may still show whichever
			// one it showed before; the branches below then turn exactly one back on.
			holder.newsAdLy.setVisibility(View.GONE);
			holder.oneLy.setVisibility(View.GONE);
			holder.moreLy.setVisibility(View.GONE);
			holder.onlyLy.setVisibility(View.GONE);
			// An empty excerpt means no images, so the row falls back to title, time and school
			// name only.
			if (StringUtils.isEmpty(item.getItem().getExcerpt())) {// 如果excerpt为空，则只显示标题
				holder.onlyLy.setVisibility(View.VISIBLE);
				holder.onlyTitle.setText(item.getItem().getTitle());
				holder.onlyTime.setText(item.getItem().getCreateTimeStr());
				holder.onlyDeptName.setText(item.getItem().getSchoolName());
				if (item.getItem().isRead()) {// 已读
					holder.onlyTitle.setTextColor(Color.parseColor("#808080"));
				} else {// 未读
					holder.onlyTitle.setTextColor(Color.parseColor("#000000"));
				}
			} else {
				String imagestr = item.getItem().getExcerpt();
				// The excerpt is a comma-separated list of image names. Three or more entries
				// select the three-image block using the first three; one or two select the
				// one-image block using the first, so "a.jpg,b.jpg" shows only a.jpg. A string of
				// nothing but commas splits to length 0 and reaches the title-only branch.
				String[] imagelist = imagestr.split(",");
				if (imagelist != null && imagelist.length >= 3) {// excerpt的长度大于等于三，显示多张图片
					holder.moreLy.setVisibility(View.VISIBLE);
					holder.moreTitle.setText(item.getItem().getTitle());
					if (item.getItem().isRead()) {// 已读
						holder.moreTitle.setTextColor(Color.parseColor("#808080"));
					} else {// 未读
						holder.moreTitle.setTextColor(Color.parseColor("#000000"));
					}
					holder.moreTime.setText(item.getItem().getCreateTimeStr());
					holder.moreDeptName.setText(item.getItem().getSchoolName());
					if (StringUtils.notEmpty(imagelist[0])) {
						// Names that already start with "http:/" are loaded as full URLs; anything
						// else is treated as a file name and appended to the fixed file-server
						// base. ImageLoader fills the view asynchronously.
						if (imagelist[0].startsWith("http:/")) {
							ImageLoader.getInstance().displayImage(imagelist[0],
									holder.moreImage1);
						} else {
							ImageLoader.getInstance().displayImage(
									"http://campus.example:88/files/" + imagelist[0],
									holder.moreImage1);
						}
						// Only the height is forced to the computed value; the width stays as the
						// layout defines it.
						ViewGroup.LayoutParams lp = holder.moreImage1.getLayoutParams();
						lp.height = height;
						holder.moreImage1.setLayoutParams(lp);
					}
					if (StringUtils.notEmpty(imagelist[1])) {
						if (imagelist[1].startsWith("http:/")) {
							ImageLoader.getInstance().displayImage(imagelist[1],
									holder.moreImage2);
						} else {
							ImageLoader.getInstance().displayImage(
									"http://campus.example:88/files/" + imagelist[1],
									holder.moreImage2);
						}
						ViewGroup.LayoutParams lp = holder.moreImage2.getLayoutParams();
						lp.height = height;
						holder.moreImage2.setLayoutParams(lp);
					}
					if (StringUtils.notEmpty(imagelist[2])) {
						if (imagelist[2].startsWith("http:/")) {
							ImageLoader.getInstance().displayImage(imagelist[2],
									holder.moreImage3);
						} else {
							ImageLoader.getInstance().displayImage(
									"http://campus.example:88/files/" + imagelist[2],
									holder.moreImage3);
						}
						ViewGroup.LayoutParams lp = holder.moreImage3.getLayoutParams();
						lp.height = height;
						holder.moreImage3.setLayoutParams(lp);
					}
				} else if (imagelist != null && imagelist.length >= 1) {// excerpt大于等于1，显示一张图片
					holder.oneLy.setVisibility(View.VISIBLE);
					if (StringUtils.notEmpty(imagelist[0])) {
						if (imagelist[0].startsWith("http:/")) {
							ImageLoader.getInstance().displayImage(imagelist[0],
									holder.oneImage);
						} else {
							ImageLoader.getInstance().displayImage(
									"http://campus.example:88/files/" + imagelist[0],
									holder.oneImage);
						}
						ViewGroup.LayoutParams lp = holder.oneImage.getLayoutParams();
						lp.height = height;
						holder.oneImage.setLayoutParams(lp);
					}
					holder.oneTitle.setText(item.getItem().getTitle());
					holder.oneTime.setText(item.getItem().getCreateTimeStr());
					holder.oneDeptName.setText(item.getItem().getSchoolName());
					if (item.getItem().isRead()) {// 已读
						holder.oneTime.setTextColor(Color.parseColor("#808080"));
					} else {// 未读
						holder.oneTime.setTextColor(Color.parseColor("#000000"));
					}
				} else {
					// Reached when the split yields no entries; it gives the same title-only
					// display as an empty excerpt.
					holder.onlyLy.setVisibility(View.VISIBLE);
					holder.onlyTitle.setText(item.getItem().getTitle());
					if (item.getItem().isRead()) {// 已读
						holder.onlyTitle.setTextColor(Color.parseColor("#808080"));
					} else {// 未读
						holder.onlyTitle.setTextColor(Color.parseColor("#000000"));
					}
					holder.onlyTime.setText(item.getItem().getCreateTimeStr());
					holder.onlyDeptName.setText(item.getItem().getSchoolName());
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the views of the shared layout so findViewById runs once per inflated row. It holds
	 * fields for all four sections because a recycled row may be rebound to any of them.
	 */
	class Holder {
		public ChildViewPager viewpager;
		public TextView imageDescription;
		public LinearLayout pointGroupLy;
		public RelativeLayout newsAdLy;
		public LinearLayout moreLy;
		public TextView moreDeptName;
		public TextView moreTime;
		public TextView moreTitle;
		public ImageView moreImage2;
		public ImageView moreImage3;
		public ImageView moreImage1;
		public LinearLayout oneLy;
		public TextView oneDeptName;
		public TextView oneTime;
		public TextView oneTitle;
		public ImageView oneImage;
		public LinearLayout onlyLy;
		public TextView onlyTitle;
		public TextView onlyDeptName;
		public TextView onlyTime;
	}

	/**
	 * Lets the owning screen reach the carousel currently bound to row 0, for instance to stop its
	 * turning; returns null before that row has been shown.
	 */
	public AdPagerAdapter getAdPagerAdapter() {
		return adPagerAdapter;
	}

	/**
	 * Replacing the field means the next rebind of row 0 calls stopTurning on whatever is set
	 * here, not on the adapter it last created.
	 */
	public void setAdPagerAdapter(AdPagerAdapter adPagerAdapter) {
		this.adPagerAdapter = adPagerAdapter;
	}
}

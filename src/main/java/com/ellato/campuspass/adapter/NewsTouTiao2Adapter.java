/*
 * Binds PostADEntry rows: an ad entry at the top becomes an auto-turning image pager with dot
 * indicators and a caption, and other entries become news rows with or without a cover picture.
 * One inflated layout holds both the pager block and the news layouts, and getView switches their
 * visibility; the two view types keep pager rows and news rows in separate recycling pools. The
 * AdPagerAdapter for the current pager is kept in a field so that the next bind can stop it, and
 * the overridden getter and setter expose it.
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

import com.jk.ui.viewpager.AdPagerAdapter;
import com.jk.ui.viewpager.ChildViewPager;
import com.jk.util.ScreenUtils;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.PostADEntry;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsTouTiao2Adapter extends NewsTouTiaoAdapter {
	/**
	 * Cover height and width, computed in the resource constructor so both constructors get them;
	 * a screen 1080 wide gives width 349 and height 261.
	 */
	private int height = 0;
	private int width = 0;
	/**
	 * The one pager adapter now driving the ad row; replaced each time that row is bound.
	 */
	private AdPagerAdapter adPagerAdapter;

	// 类型0 顶部焦点海报 1 新闻
	public static final int VIEWTYPE_VIEWPAGER = 0;
	public static final int VIEWTYPE_TEXTVIEW = 1;

	public NewsTouTiao2Adapter(Context context, List<PostADEntry> listData) {
		this(context, listData, R.layout.adapter_news_general);
	}

	public NewsTouTiao2Adapter(Context context, List<PostADEntry> listData,
			int resource) {
		super(context, listData, resource);
		width = (ScreenUtils.getScreenWidth(context) - 32) / 3;
		height = width * 3 / 4;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the distinct values getItemViewType returns, 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		PostADEntry item = listData.get(position);
		// Only position 0 can be the pager row; an ad entry at any other position is given the
		// news type.
		return (position == 0 && item.isAd()) ? VIEWTYPE_VIEWPAGER
				: VIEWTYPE_TEXTVIEW;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		PostADEntry item = listData.get(position);
		// Every row, ad or news, inflates the same layout, so the Holder always finds both the
		// pager views and the news views.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater
					.inflate(itemViewResource, null);
			holder.viewpager = (ChildViewPager) convertView
					.findViewById(R.id.viewpager);
			holder.imageDescription = (TextView) convertView
					.findViewById(R.id.image_description);
			holder.pointGroupLy = (LinearLayout) convertView
					.findViewById(R.id.point_group_ly);
			holder.newsAdLy = (RelativeLayout) convertView.findViewById(R.id.news_ad);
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

		// Same test as getItemViewType, so a view reused here comes from the pager pool.
		if (position == 0 && item.isAd()) {
			holder.newsAdLy.setVisibility(View.VISIBLE);
			holder.oneLy.setVisibility(View.GONE);
			holder.moreLy.setVisibility(View.GONE);
			holder.onlyLy.setVisibility(View.GONE);
			// The old pager adapter is stopped before the field is overwritten, because once it is
			// replaced nothing here can reach it to stop its turning.
			if (adPagerAdapter != null) adPagerAdapter.stopTurning();
			// Each bind builds a new AdPagerAdapter over the entry's list, tied to this row's
			// pager, dot group and caption, then starts it turning.
			adPagerAdapter = new AdPagerAdapter(context, holder.viewpager,
					holder.pointGroupLy, item.getList(),
					holder.imageDescription);
			
			adPagerAdapter.startTurning(3000L);
		} else {
			// News rows hide every block first and then show exactly one of the text-only or
			// one-image layouts; the three-image layout stays hidden.
			holder.newsAdLy.setVisibility(View.GONE);
			holder.oneLy.setVisibility(View.GONE);
			holder.moreLy.setVisibility(View.GONE);
			holder.onlyLy.setVisibility(View.GONE);
			
			String imagestr =  item.getItem().getCoverPic();
			// An empty cover picture chooses the text-only layout, with the school name as the
			// subtitle.
			if (StringUtils.isEmpty(imagestr)) {
			
				holder.onlyLy.setVisibility(View.VISIBLE);
				holder.onlyTitle.setText(item.getItem().getTitle());
				
				if (item.getItem().isRead()) {
					holder.onlyTitle.setTextColor(Color.parseColor("#808080"));
				}else {
					holder.onlyTitle.setTextColor(Color.parseColor("#000000"));
				}
				
				
				holder.onlyTime.setText(item.getItem().getCreateTimeStr());
				holder.onlyDeptName.setText(item.getItem().getSchoolName());
				
			}else {
				holder.oneLy.setVisibility(View.VISIBLE);
				// Cover paths starting with http:/ are loaded as given; any other path is prefixed
				// with a fixed server base.
				if (imagestr.startsWith("http:/")) {
					ImageLoader.getInstance().displayImage(
							imagestr,
							holder.oneImage);
				} else {
					ImageLoader.getInstance().displayImage(
							"http://www.school-portal.example:88/zxt/" + imagestr,
							holder.oneImage);
				}
				
				// Every cover gets the height computed in the constructor.
				ViewGroup.LayoutParams lp = holder.oneImage.getLayoutParams();
				lp.height = height;
				holder.oneImage.setLayoutParams(lp);
				
				holder.oneTitle.setText(item.getItem().getTitle());
				holder.oneTime.setText(item.getItem().getCreateTimeStr());
				holder.oneDeptName.setText(item.getItem().getSchoolName());
				if (item.getItem().isRead()) {
					holder.oneTitle.setTextColor(Color.parseColor("#808080"));
				}else {
					holder.oneTitle.setTextColor(Color.parseColor("#000000"));
				}
			
				
			}

		}

		return convertView;
	}
	
	@Override
	public AdPagerAdapter getAdPagerAdapter() {
		return adPagerAdapter;
	}

	@Override
	public void setAdPagerAdapter(AdPagerAdapter adPagerAdapter) {
		this.adPagerAdapter = adPagerAdapter;
	}

	class Holder {
		RelativeLayout newsAdLy;
		ChildViewPager viewpager;
		TextView imageDescription;
		LinearLayout pointGroupLy;
		
		LinearLayout oneLy;
		LinearLayout moreLy;
		LinearLayout onlyLy;

		ImageView oneImage;
		TextView oneTitle;
		TextView oneDeptName;
		TextView oneTime;

		TextView moreTitle;
		ImageView moreImage1;
		ImageView moreImage2;
		ImageView moreImage3;
		TextView moreDeptName;
		TextView moreTime;

		TextView onlyTitle;
		TextView onlyDeptName;
		TextView onlyTime;
	}

}

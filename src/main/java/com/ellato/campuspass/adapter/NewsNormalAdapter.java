/*
 * Binds PostEntry posts into rows that show one of three layouts held in a single inflated view:
 * text only, one image, or three images, chosen by splitting the excerpt into a comma-separated
 * image list. A row can show a delete control for the logged-in user's own posts, and a tap
 * reports that post through the listener set with setListener. Image heights use a size computed
 * once from the screen width in the constructor, and titles turn grey once a post is read.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.jk.util.ScreenUtils;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsNormalAdapter extends JBaseAdapter<PostEntry> {
	/**
	 * Receives delete taps; the click handlers call it directly, so it has to be set before a
	 * visible delete control is tapped.
	 */
	private JBaseAdapterCallbackListener<PostEntry> mListener;
	public JBaseAdapterCallbackListener<PostEntry> getListener() {
		return mListener;
	}

	public void setListener(JBaseAdapterCallbackListener<PostEntry> mListener) {
		this.mListener = mListener;
	}

	/**
	 * Turns delete controls on for the adapter; each row still shows them only when the post's
	 * creator matches the stored login id.
	 */
	private boolean showDelete = false;
	/**
	 * Image height and one third of the screen width minus 32; only the constructors without a
	 * layout id compute them, so the resource constructor leaves both at 0.
	 */
	private int height = 0;
	private int width = 0;

	public NewsNormalAdapter(Context context, List<PostEntry> listData,
			int resource) {
		super(context, listData, resource);
	}
	
	/**
	 * Chains through the two-argument constructor first, so the image size is already computed
	 * when showDelete is set.
	 */
	public NewsNormalAdapter(Context context, List<PostEntry> listData, boolean showDelete) {
		this(context, listData);
		this.showDelete = showDelete;
	}

	public NewsNormalAdapter(Context context, List<PostEntry> listData) {
		this(context, listData, R.layout.adapter_news_normal);
		// Integer arithmetic: on a screen 1080 wide, width = (1080 - 32) / 3 = 349 and height =
		// 349 * 3 / 4 = 261.
		width = (ScreenUtils.getScreenWidth(context) - 32) / 3;
		height = width * 3 / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The first bind of a row looks up the views of all three layouts, because any later post
		// bound to it may need any layout.
		if(convertView == null) {
			holder = new Holder();
			layoutInflater.inflate(itemViewResource, null);
			convertView = layoutInflater.inflate(itemViewResource, null);
			holder.oneLy = (LinearLayout) convertView.findViewById(R.id.one_ly);
			holder.moreLy = (LinearLayout) convertView.findViewById(R.id.more_ly);
			holder.onlyLy = (LinearLayout) convertView.findViewById(R.id.only_ly);
			
			holder.onlyTitle = (TextView)convertView.findViewById(R.id.only_title);
			holder.onlyDelete = (TextView)convertView.findViewById(R.id.only_delete);
			holder.onlyDeptName = (TextView)convertView.findViewById(R.id.only_dept_name);
			holder.onlyTime = (TextView)convertView.findViewById(R.id.only_time);
			
			holder.oneImage = (ImageView) convertView.findViewById(R.id.one_image);
			holder.oneTitle = (TextView) convertView.findViewById(R.id.one_title);
			holder.oneDelete = (TextView) convertView.findViewById(R.id.one_delete);
			holder.oneDeptName = (TextView) convertView.findViewById(R.id.one_dept_name);
			holder.oneTime = (TextView) convertView.findViewById(R.id.one_time);
			
			holder.moreTitle = (TextView)convertView.findViewById(R.id.more_title);
			holder.moreDelete = (TextView) convertView.findViewById(R.id.more_delete);
			holder.moreImage1 = (ImageView)convertView.findViewById(R.id.more_image_1);
			holder.moreImage2 = (ImageView)convertView.findViewById(R.id.more_image_2);
			holder.moreImage3 = (ImageView)convertView.findViewById(R.id.more_image_3);
			holder.moreDeptName = (TextView)convertView.findViewById(R.id.more_dept_name);
			holder.moreTime = (TextView)convertView.findViewById(R.id.more_time);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		final PostEntry item = listData.get(position);
		// The creator is compared with the login_uid string stored in SPUtils; a match with
		// showDelete on reveals all three delete controls, one per layout, because only one layout
		// will end up visible.
		if (showDelete && item.getCreator().equals(SPUtils.getInstance().getString("login_uid"))) {
			holder.onlyDelete.setVisibility(View.VISIBLE);
			holder.oneDelete.setVisibility(View.VISIBLE);
			holder.moreDelete.setVisibility(View.VISIBLE);
			
			// Each bind replaces these listeners, so the final item captured here is the post now
			// shown, not one from an earlier use of the recycled row.
			holder.onlyDelete.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) {
					mListener.delete(item);
					
				}
			});
			
			
			holder.oneDelete.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) {
					mListener.delete(item);
					
				}
			});
			holder.moreDelete.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) {
					mListener.delete(item);
					
				}
			});
		}
		else {
			// Hiding them here stops a recycled row that earlier held a deletable post from
			// offering delete on this one.
			holder.onlyDelete.setVisibility(View.GONE);
			holder.oneDelete.setVisibility(View.GONE);
			holder.moreDelete.setVisibility(View.GONE);
		}
		
		// Every layout starts hidden, and exactly one is made visible below, whatever the recycled
		// row showed before.
		holder.oneLy.setVisibility(View.GONE);
		holder.moreLy.setVisibility(View.GONE);
		holder.onlyLy.setVisibility(View.GONE);
		
		// Colours go to all three titles because the layout is chosen only afterwards; read posts
		// are grey, unread ones black.
		if (item.isRead()) {
			holder.onlyTitle.setTextColor(Color.parseColor("#808080"));
			holder.oneTitle.setTextColor(Color.parseColor("#808080"));
			holder.moreTitle.setTextColor(Color.parseColor("#808080"));
		}else {
			holder.onlyTitle.setTextColor(Color.parseColor("#000000"));
			holder.oneTitle.setTextColor(Color.parseColor("#000000"));
			holder.moreTitle.setTextColor(Color.parseColor("#000000"));
		}
		
		// With no excerpt, the text-only layout is used.
		if (StringUtils.isEmpty(item.getExcerpt())) {
			
			holder.onlyLy.setVisibility(View.VISIBLE);
			holder.onlyTitle.setText(item.getTitle());
			holder.onlyTime.setText(item.getCreateTimeStr());
			holder.onlyDeptName.setText(item.getDept()+"  "+item.getCreatorName());
			
		}else {
			String imagestr = item.getExcerpt();
			// For example "a.jpg,,c.jpg" gives three entries with an empty middle one, choosing
			// the three-image layout with the default picture second; "a.jpg,b.jpg" gives two,
			// choosing the one-image layout with only a.jpg; entries past the third are ignored.
			String [] imagelist = imagestr.split(",");
			if (imagelist != null && imagelist.length >= 3) {
				holder.moreLy.setVisibility(View.VISIBLE);
				holder.moreTitle.setText(item.getTitle());
				holder.moreTime.setText(item.getCreateTimeStr());
				holder.moreDeptName.setText(item.getDept()+"  "+item.getCreatorName());
				if (StringUtils.notEmpty(imagelist[0])) {
					// Entries starting with http:/ are loaded as given; any other entry is treated
					// as a path under a fixed server base.
					if (imagelist[0].startsWith("http:/")) {
						ImageLoader.getInstance().displayImage(
								imagelist[0],
								holder.moreImage1);
					} else {
						ImageLoader.getInstance().displayImage(
								"http://www.school-portal.example:88/zxt/" + imagelist[0],
								holder.moreImage1);
					}
					
					// Only the height is set, to the computed value; the width stays as the layout
					// gives it.
					ViewGroup.LayoutParams lp = holder.moreImage1.getLayoutParams();
					lp.height = height;
					holder.moreImage1.setLayoutParams(lp);
					
				}else {
					// An empty entry shows the default image instead, so this slot never keeps
					// another post's picture after recycling.
					holder.moreImage1.setImageResource(R.drawable.bg_default_image);
				}
				if (StringUtils.notEmpty(imagelist[1])) {
					if (imagelist[1].startsWith("http:/")) {
						ImageLoader.getInstance().displayImage(
								imagelist[1],
								holder.moreImage2);
					} else {
						ImageLoader.getInstance().displayImage(
								"http://www.school-portal.example:88/zxt/" + imagelist[1],
								holder.moreImage2);
					}
					ViewGroup.LayoutParams lp = holder.moreImage2.getLayoutParams();
					lp.height = height;
					holder.moreImage2.setLayoutParams(lp);
				}else {
					holder.moreImage2.setImageResource(R.drawable.bg_default_image);
				}
				if (StringUtils.notEmpty(imagelist[2])) {
					if (imagelist[2].startsWith("http:/")) {
						ImageLoader.getInstance().displayImage(
								imagelist[2],
								holder.moreImage3);
					} else {
						ImageLoader.getInstance().displayImage(
								"http://www.school-portal.example:88/zxt/" + imagelist[2],
								holder.moreImage3);
					}
					ViewGroup.LayoutParams lp = holder.moreImage3.getLayoutParams();
					lp.height = height;
					holder.moreImage3.setLayoutParams(lp);
				}else {
					holder.moreImage3.setImageResource(R.drawable.bg_default_image);
				}
			}else if (imagelist != null && imagelist.length >= 1) {
				holder.oneLy.setVisibility(View.VISIBLE);
				if (StringUtils.notEmpty(imagelist[0])) {
									if (imagelist[0].startsWith("http:/")) {
										ImageLoader.getInstance().displayImage(
												imagelist[0],
												holder.oneImage);
									} else {
										ImageLoader.getInstance().displayImage(
												"http://www.school-portal.example:88/zxt/" + imagelist[0],
												holder.oneImage);
									}
									
									ViewGroup.LayoutParams lp = holder.oneImage.getLayoutParams();
									lp.height = height;
									holder.oneImage.setLayoutParams(lp);
									
				}
				holder.oneTitle.setText(item.getTitle());
				holder.oneTime.setText(item.getCreateTimeStr());
				holder.oneDeptName.setText(item.getDept()+"  "+item.getCreatorName());
			}else {
				// Reached when splitting leaves no entries, such as an excerpt of only commas like
				// ",,", because split drops trailing empty strings.
				holder.onlyLy.setVisibility(View.VISIBLE);
				holder.onlyTitle.setText(item.getTitle());
				holder.onlyTime.setText(item.getCreateTimeStr());
				holder.onlyDeptName.setText(item.getDept()+"  "+item.getCreatorName());
			}
		}
		
		return convertView;
	}
	
	class Holder {
		LinearLayout oneLy;
		LinearLayout moreLy;
		LinearLayout onlyLy;
		
		ImageView oneImage;
		TextView oneDelete;
		TextView oneTitle;
		TextView oneDeptName;
		TextView oneTime;
		
		TextView moreTitle;
		TextView moreDelete;
		ImageView moreImage1;
		ImageView moreImage2;
		ImageView moreImage3;
		TextView moreDeptName;
		TextView moreTime;
		
		TextView onlyTitle;
		TextView onlyDelete;
		TextView onlyDeptName;
		TextView onlyTime;
	}

}

/*
 * Backs a thumbnail grid inside a post. Cell n loads smallList entry n, and a tap opens the
 * full-screen pager at position n over a copy of bigList, so the two lists are matched by index.
 * The tapped cell's screen position and size go along as extras, so the viewer knows where the
 * image started.
 */
package com.ellato.campuspass.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jk.ui.widget.SquareCenterImageView;
import com.ellato.campuspass.activity.photo.show.PhotoViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子内的缩略图网格：第 n 格显示小图 n，点击后从大图 n 开始全屏浏览
 */
public class ImagesInnerGridViewAdapter extends BaseAdapter {

	private Context context;
	// 与调用者共用同一个列表，调用者改动后 notifyDataSetChanged 即可
	private List<String> smallList;
	private List<String> bigList;

	public ImagesInnerGridViewAdapter(Context context, List<String> smallList, List<String> bigList) {
		this.context = context;
		this.smallList = smallList;
		this.bigList = bigList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return smallList == null ? 0 : smallList.size();
	}

	@Override
	public Object getItem(int position) {
		return smallList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new square view is built on each call and convertView is not used, so no earlier image
		// or click listener carries over.
		final SquareCenterImageView imageView = new SquareCenterImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(smallList.get(position), imageView);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PhotoViewPagerActivity.class);
				// The extra gets a copy of bigList as an ArrayList; a null list becomes an empty
				// one.
				intent.putExtra("images", bigList == null ? new ArrayList<String>() : new ArrayList<String>(bigList));
				intent.putExtra("position", position);
				// getLocationOnScreen fills index 0 with x and index 1 with y.
				int[] location = new int[2];
				imageView.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", imageView.getWidth());
				intent.putExtra("height", imageView.getHeight());
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				// Passing 0, 0 turns off the default window transition.
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(0, 0);
				}
			}
		});
		return imageView;
	}
}

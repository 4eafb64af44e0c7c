package com.ellato.campuspass.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellato.campuspass.activity.photo.show.PhotoViewPagerActivity;
import com.jk.ui.widget.SquareCenterImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子里的图片宫格：显示小图，点一张打开大图浏览（与 ClassNoticeActivity 内的同名宫格做法相同）
 */
public class ImagesInnerGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<String> datas;
	private List<String> bigDatas;

	public ImagesInnerGridViewAdapter(Context context, List<String> datas, List<String> bigDatas) {
		this.context = context;
		this.datas = datas;
		this.bigDatas = bigDatas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SquareCenterImageView imageView = new SquareCenterImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(datas.get(position), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PhotoViewPagerActivity.class);
				intent.putExtra("images", new ArrayList<String>(bigDatas));
				intent.putExtra("position", position);
				int[] location = new int[2];
				imageView.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", imageView.getWidth());
				intent.putExtra("height", imageView.getHeight());
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}

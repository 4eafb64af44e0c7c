/*
 * Shows each AlbumEntry as a grid cell with a cover image, the folder name and the image count in
 * parentheses, reusing cells through a holder kept in the view tag.
 */
package com.ellato.campuspass.activity.photo.choose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册文件夹网格：第一张图作封面，下面是文件夹名和张数
 */
public class PhotoChooseListAdapter extends JBaseAdapter<AlbumEntry> {

	public PhotoChooseListAdapter(Context context, List<AlbumEntry> data) {
		super(context, data, R.layout.adapter_imagefile);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.cover = (ImageView) convertView.findViewById(R.id.filephoto_imgview);
			holder.name = (TextView) convertView.findViewById(R.id.filename_textview);
			holder.count = (TextView) convertView.findViewById(R.id.filecount_textview);
			// The holder is stored as the tag so recycled cells skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AlbumEntry item = listData.get(position);
		holder.name.setText(item.name);
		// For example, a count of 12 shows as "(12)".
		holder.count.setText("(" + item.count + ")");
		// Only the first image becomes the cover; with a null or empty list the cover is not set,
		// so a recycled cell keeps its previous picture.
		if (item.imageList != null && item.imageList.size() > 0) {
			ImageLoader.getInstance().displayImage("file:///" + item.imageList.get(0).imagePath, holder.cover);
		}
		return convertView;
	}

	class Holder {
		ImageView cover;
		TextView name;
		TextView count;
	}
}

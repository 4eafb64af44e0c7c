/*
 * Binds AttendanceEntry rows to a list layout with an image, name, date and time, reusing rows
 * through a holder stored as the view tag.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.AttendanceEntry;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 考勤列表：抓拍图片、学生姓名、日期、刷卡时间
 */
public class AttendanceAdapter extends JBaseAdapter<AttendanceEntry> {

	public AttendanceAdapter(Context context, List<AttendanceEntry> listData) {
		super(context, listData, R.layout.adapter_attendance);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			// Caching the lookups in the tag lets recycled rows skip the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AttendanceEntry item = listData.get(position);
		// All three texts are set on every bind, so a recycled row never shows the previous
		// entry's values.
		holder.name.setText(item.getName());
		holder.date.setText(item.getDate());
		holder.time.setText(item.getTime());
		// An empty or missing image URL sets the default drawable, which also clears any picture
		// left from the row's previous entry.
		if (StringUtils.notEmpty(item.getImageurl())) {
			ImageLoader.getInstance().displayImage(item.getImageurl(), holder.image);
		} else {
			holder.image.setImageResource(R.drawable.bg_default_image);
		}
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView name;
		TextView date;
		TextView time;
	}
}

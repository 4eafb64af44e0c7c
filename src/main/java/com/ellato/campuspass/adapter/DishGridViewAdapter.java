/*
 * Shows the dishes of one meal as grid cells with a picture and a name, reusing cells through a
 * holder in the view tag.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.meal.DishEntry;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 一个餐次的菜：图片和菜名
 */
public class DishGridViewAdapter extends JBaseAdapter<DishEntry> {

	public DishGridViewAdapter(Context context, List<DishEntry> listData) {
		super(context, listData, R.layout.adapter_gridview_dish);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.cover = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DishEntry item = listData.get(position);
		// The name is set on every bind, so a recycled cell never keeps the previous dish's name.
		holder.name.setText(item.getName());
		// A dish without a cover URL gets the default drawable, which also replaces any picture
		// left from the cell's previous dish.
		if (StringUtils.notEmpty(item.getCover())) {
			ImageLoader.getInstance().displayImage(item.getCover(), holder.cover);
		} else {
			holder.cover.setImageResource(R.drawable.bg_default_image);
		}
		return convertView;
	}

	class Holder {
		ImageView cover;
		TextView name;
	}
}

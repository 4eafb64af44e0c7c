/*
 * Fills each grid cell with a service number's name, an optional icon and an unread badge. The
 * icon is turned from the item's image name into a drawable id by reflection. The badge count is
 * read from SPUtils under the item's red-point key, so the cell shows whatever count was last
 * stored there. Each inflated cell keeps a Holder in its tag for reuse.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.ServiceNumber;
import com.ellato.campuspass.util.BitmapUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

import java.util.List;

/**
 * 服务号置顶宫格：图标、名称和未读数
 */
public class GridViewServiceTopAdapter extends JBaseAdapter<ServiceNumber> {

	public GridViewServiceTopAdapter(Context context, List<ServiceNumber> listData) {
		super(context, listData, R.layout.adapter_image_text);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The Holder is created once per inflated cell and kept as the view tag, so a recycled
		// convertView skips the three findViewById lookups.
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.cnt = (TextView) convertView.findViewById(R.id.cnt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ServiceNumber item = listData.get(position);
		holder.name.setText(item.getName());
		// Only a non-empty image name is resolved, by reflection, into a drawable resource id.
		if (StringUtils.notEmpty(item.getImgName())) {
			holder.image.setImageResource(BitmapUtils.getResourceByReflect(item.getImgName()));
		}
		// 未读数存在服务对应的红点名下
		int redcnt = SPUtils.getInstance().getInt(item.getRedPointName());
		// A count of 3 shows "3"; a count of 0 or less hides the badge with GONE, so it takes no
		// space.
		if (redcnt > 0) {
			holder.cnt.setText(redcnt + "");
			holder.cnt.setVisibility(View.VISIBLE);
		} else {
			holder.cnt.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView name;
		TextView cnt;
	}
}

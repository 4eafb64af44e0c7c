/*
 * Binds service-number rows: name, description, an unread badge and an icon. The badge count is
 * read from SPUtils under the entry's red point name. The icon drawable is looked up by the
 * entry's image name through BitmapUtils.getResourceByReflect.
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

public class ImageRedHotAdapter extends JBaseAdapter<ServiceNumber> {
	public ImageRedHotAdapter(Context context, List<ServiceNumber> listData) {
		this(context, listData, R.layout.adapter_image_red_hot);
	}

	public ImageRedHotAdapter(Context context, List<ServiceNumber> listData,
							  int iteViewResource) {
		super(context, listData, iteViewResource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(itemViewResource, null);
			holder.catalog=(ImageView)convertView.findViewById(R.id.image_margin);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.cnt = (TextView) convertView.findViewById(R.id.cnt);
			holder.desc=(TextView)convertView.findViewById(R.id.desc);
			holder.time=(TextView)convertView.findViewById(R.id.last_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ServiceNumber item = listData.get(position);

		// The top margin image shows on positions 0, 3, 6 and so on, once per group of three rows.
		if(position%3==0){
			holder.catalog.setVisibility(View.VISIBLE);
		}else{
			holder.catalog.setVisibility(View.GONE);
		}
		holder.desc.setText(item.getDesc());

		// A count above zero is shown as text, so 5 shows "5"; zero or negative hides the badge.
		int redcnt=SPUtils.getInstance().getInt(item.getRedPointName());
		if(redcnt>0){
			holder.cnt.setText(redcnt+"");
			holder.cnt.setVisibility(View.VISIBLE);
		}else{
			holder.cnt.setVisibility(View.GONE);
		}

		holder.name.setText(item.getName());
		if (StringUtils.notEmpty(item.getImgName())) {
			int rid = BitmapUtils.getResourceByReflect(item.getImgName());
			// A lookup that returns the default image id leaves the row's current image untouched,
			// as does an empty image name.
			if(rid!=R.drawable.bg_default_image){
				holder.image.setImageResource(rid);
			}
		}
		return convertView;
	}

	class Holder {
		ImageView image,catalog;
		TextView name;
		TextView content;
		TextView cnt;
		TextView desc;
		TextView time;
	}

}

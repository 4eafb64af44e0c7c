/*
 * Lists posts as title, creation time and creator name. The title is drawn gray once the post has
 * been read and black otherwise. Row views come from one layout and are reused through a holder
 * kept in the view's tag.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.PostEntry;

import java.util.List;

public class PublishNormalAdapter extends JBaseAdapter<PostEntry> {

	public PublishNormalAdapter(Context context, List<PostEntry> data) {
		this(context, data, R.layout.adapter_publish_normal);
	}

	public PublishNormalAdapter(Context context, List<PostEntry> data,
			int resource) {
		super(context, data, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = layoutInflater.inflate(itemViewResource, null);
			itemView.title = (TextView) convertView.findViewById(R.id.title);
			itemView.date = (TextView) convertView.findViewById(R.id.date);
			itemView.creator = (TextView) convertView.findViewById(R.id.creator);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		PostEntry item = listData.get(position);
		// Both branches set a color, which a recycled row needs so it does not keep the previous
		// post's read color.
		if (item.isRead()) {
			itemView.title.setTextColor(Color.parseColor("#808080"));
		} else {
			itemView.title.setTextColor(Color.parseColor("#000000"));
		}
		itemView.title.setText(item.getTitle());
		itemView.date.setText(item.getCreateTime());
		itemView.creator.setText(item.getCreatorName());
		return convertView;
	}

	/**
	 * Holds the row's three text views, found once when the layout is inflated.
	 */
	class ItemView {
		TextView title;
		TextView date;
		TextView creator;
	}

}

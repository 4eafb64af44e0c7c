/*
 * Binds comment rows, each showing the commenter's name with a full-width colon, followed by the
 * comment text, using a holder cached in the view tag.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.CommentEntry;

import java.util.List;

/**
 * 评论列表：每行一条评论，评论人和内容
 */
public class TextAdapter extends JBaseAdapter<CommentEntry> {

	public TextAdapter(Context context, List<CommentEntry> data) {
		super(context, data, R.layout.adapter_text);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			itemView.name = (TextView) convertView.findViewById(R.id.name);
			itemView.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		CommentEntry item = listData.get(position);
		// A creator "A" is shown as "A："; the colon is part of the name view, not the content
		// view.
		itemView.name.setText(item.getCreator() + "：");
		itemView.content.setText(item.getContent());
		return convertView;
	}

	class ItemView {
		TextView name;
		TextView content;
	}
}

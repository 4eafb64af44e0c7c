package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.model.CommentEntry;
import com.jk.adapter.JBaseAdapter;

import java.util.List;

/**
 * 评论列表：评论人：评论内容
 */
public class TextAdapter extends JBaseAdapter<CommentEntry> {

	public TextAdapter(Context context, List<CommentEntry> listData) {
		super(context, listData, R.layout.adapter_text);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
		}
		CommentEntry item = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getCreator() + "：");
		((TextView) convertView.findViewById(R.id.content)).setText(item.getContent());
		return convertView;
	}
}

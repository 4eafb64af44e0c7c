/*
 * Binds CommentEntry rows to three text views: the commenter, the content, and a line joining time
 * and action. Rows are reused through a holder kept in the view tag.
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
 * 评论列表：评论人、评论内容、时间与操作类型
 */
public class CommentAdapter extends JBaseAdapter<CommentEntry> {

	public CommentAdapter(Context context, List<CommentEntry> listData) {
		super(context, listData, R.layout.adapter_comment);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CommentEntry item = listData.get(position);
		// The commenter goes into the title view, so the title slot carries the name rather than a
		// heading.
		holder.title.setText(item.getCreator());
		holder.content.setText(item.getContent());
		// Time and action are joined with two spaces; for example, a time of 10:05 and an action
		// of reply give "10:05  reply".
		holder.time.setText(item.getCreateTime() + "  " + item.getAction());
		return convertView;
	}

	class Holder {
		TextView title;
		TextView content;
		TextView time;
	}
}

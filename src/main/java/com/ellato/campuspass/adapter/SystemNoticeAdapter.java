/*
 * Binds notice and feedback posts to title, content and time fields through a holder kept in the
 * view tag.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.StringUtils;

import java.util.List;

/**
 * 系统通知、意见反馈列表：标题、内容与发布时间
 */
public class SystemNoticeAdapter extends JBaseAdapter<PostEntry> {

	public SystemNoticeAdapter(Context context, List<PostEntry> listData) {
		super(context, listData, R.layout.adapter_system_notice);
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
		PostEntry item = listData.get(position);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getContent());
		// Prefers the formatted time string. When StringUtils.notEmpty rejects it, the raw
		// createTime is shown instead; for example, an entry with no createTimeStr shows its
		// createTime.
		holder.time.setText(StringUtils.notEmpty(item.getCreateTimeStr()) ? item.getCreateTimeStr() : item.getCreateTime());
		return convertView;
	}

	class Holder {
		TextView title;
		TextView content;
		TextView time;
	}
}

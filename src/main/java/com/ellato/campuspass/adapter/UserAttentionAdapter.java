/*
 * Binds subscribable schools: a logo loaded by ImageLoader, the name, a follower count formatted
 * into the attention_cnt string resource, and a marker shown only for schools already followed.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.UserAttention;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 可订阅的学校：校徽、校名、关注人数，已关注的标出
 */
public class UserAttentionAdapter extends JBaseAdapter<UserAttention> {

	public UserAttentionAdapter(Context context, List<UserAttention> listData) {
		super(context, listData, R.layout.adapter_user_attention);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, null);
			holder = new Holder();
			holder.logo = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_title);
			holder.cnt = (TextView) convertView.findViewById(R.id.item_cnt);
			holder.selected = (TextView) convertView.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserAttention item = listData.get(position);
		String logo = item.getLogo();
		// An empty logo gets the bundled default image, set explicitly so a recycled row does not
		// keep the previous school's logo. A value starting with http is loaded as is; any other
		// value is appended to the server base path.
		if (StringUtils.isEmpty(logo)) {
			holder.logo.setImageResource(R.drawable.bg_default_image);
		} else {
			// 服务器给的是相对路径（已去掉开头的 /）
			ImageLoader.getInstance().displayImage(logo.startsWith("http") ? logo
					: "http://www.campus-server.example:88/zxt/" + logo, holder.logo);
		}
		holder.name.setText(item.getName());
		// The count is passed through getNotNullString before it fills the attention_cnt format.
		holder.cnt.setText(context.getString(R.string.attention_cnt, StringUtils.getNotNullString(item.getCnt())));
		holder.selected.setVisibility(item.getIsSelected() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Static, so a holder keeps no hidden reference to the adapter.
	 */
	static class Holder {
		ImageView logo;
		TextView name;
		TextView cnt;
		TextView selected;
	}
}

/*
 * Lists the user's identities, each row showing organisation name and description, with a filled
 * or empty circle following the item's selected flag.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.model.IdentityItem;
import com.jk.adapter.JBaseAdapter;

import java.util.List;

/**
 * 身份列表：学校、身份说明，当前身份打勾
 */
public class IdentityAdapter extends JBaseAdapter<IdentityItem> {

	public IdentityAdapter(Context context, List<IdentityItem> listData) {
		super(context, listData, R.layout.adapter_identity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
		}
		// The check icon is set in both states on every bind, so a recycled row never keeps
		// another row's tick.
		IdentityItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getOrgName());
		((TextView) convertView.findViewById(R.id.desc)).setText(item.getDesc());
		((ImageView) convertView.findViewById(R.id.check)).setImageResource(
				item.isSelected() ? R.drawable.ic_btn_select_circle : R.drawable.ic_btn_unselect_circle);
		return convertView;
	}
}

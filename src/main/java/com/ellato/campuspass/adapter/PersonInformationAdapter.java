/*
 * Binds personal menu rows: icon, title, a right-side icon and a divider. The divider is shown
 * only for items flagged with showLine. The right icon is hidden without losing its space when the
 * item says the right side is not valid.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.model.PersonInfromation;
import com.jk.adapter.JBaseAdapter;

import java.util.List;

/**
 * 个人菜单列表：图标、名称、右侧箭头；showLine 的项上方留出分组间隔
 */
public class PersonInformationAdapter extends JBaseAdapter<PersonInfromation> {

	public PersonInformationAdapter(Context context, List<PersonInfromation> listData) {
		super(context, listData, R.layout.adapter_left_right);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
		}
		PersonInfromation item = getItem(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		ImageView right = (ImageView) convertView.findViewById(R.id.icon_right);
		// An iconRight of 0 means no custom icon, so the default right arrow is used.
		right.setImageResource(item.getIconRight() != 0 ? item.getIconRight() : R.drawable.ic_arrow_right);
		// INVISIBLE rather than GONE keeps the space the icon takes in the layout.
		right.setVisibility(item.getRightValid() ? View.VISIBLE : View.INVISIBLE);
		// Visibility is set for both cases on every bind, so a recycled row never keeps the
		// previous item's divider.
		convertView.findViewById(R.id.line).setVisibility(item.isShowLine() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}

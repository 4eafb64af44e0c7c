/*
 * Binds department phone items to rows showing the department name, extension number and telephone
 * number, reusing rows through a holder in the view tag.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.contacts.ContactsDeptPhoneItem;
import com.ellato.campuspass.util.StringUtils;

import java.util.List;

/**
 * 部门座机列表：部门名称，分机号与电话
 */
public class DepartmentPhoneAdapter extends JBaseAdapter<ContactsDeptPhoneItem> {

	public DepartmentPhoneAdapter(Context context, List<ContactsDeptPhoneItem> list) {
		super(context, list, R.layout.adapter_dept_phone);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// The extension goes into the view with id number_tv, while the phone number uses the
			// phonenumber view.
			holder.extension = (TextView) convertView.findViewById(R.id.number_tv);
			holder.tel = (TextView) convertView.findViewById(R.id.phonenumber);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ContactsDeptPhoneItem item = listData.get(position);
		holder.name.setText(item.getName());
		// The extension and telephone pass through getNotNullString before display, while the name
		// is set as it is.
		holder.extension.setText(StringUtils.getNotNullString(item.getExtension()));
		holder.tel.setText(StringUtils.getNotNullString(item.getTel()));
		return convertView;
	}

	class Holder {
		TextView name;
		TextView extension;
		TextView tel;
	}
}

/*
 * Shows the members of a group being created or edited. Each row has name, mobile number and a
 * delete button that removes that member from listData and redraws the list.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.contacts.ContactsGroupItem;

import java.util.List;

/**
 * 新建、编辑群组的成员列表：姓名、手机号，点删除移出该成员
 */
public class GroupManagerNewAdapter extends JBaseAdapter<ContactsGroupItem> {

	public GroupManagerNewAdapter(Context context, List<ContactsGroupItem> list) {
		super(context, list, R.layout.adapter_group_manager_new);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
		}
		final ContactsGroupItem item = listData.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.phonenumber)).setText(item.getMobile());
		// A new listener is attached on each bind, so the captured item is this row's item and not
		// the one a recycled view was first bound to.
		convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by object rather than by position; if equal items appear twice,
				// remove(Object) drops the first match.
				listData.remove(item);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}

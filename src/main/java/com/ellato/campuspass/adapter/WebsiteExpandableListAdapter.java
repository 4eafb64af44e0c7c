/*
 * Shows website sections grouped under checkable headers. Checking a header copies its new state
 * to all its sections. Checking a section marks the header checked only when every section in it
 * is checked. Both paths change the model and redraw, and getCheckedChildren reads the checked
 * sections back out.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jk.adapter.JBaseExpandableListAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.WebsiteChildItem;
import com.ellato.campuspass.model.WebsiteGroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站栏目：分组带勾选框，勾选分组即勾选其全部栏目；栏目全部勾选时分组显示为勾选
 */
public class WebsiteExpandableListAdapter extends JBaseExpandableListAdapter<WebsiteGroupItem> {

	public WebsiteExpandableListAdapter(Context context, List<WebsiteGroupItem> listData) {
		super(context, listData, R.layout.adapter_group_check);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupData.get(groupPosition).getChildrenCount();
	}

	@Override
	public WebsiteGroupItem getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public WebsiteChildItem getChild(int groupPosition, int childPosition) {
		return groupData.get(groupPosition).getChildItem(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which change when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
		}
		final WebsiteGroupItem group = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.tvGroup)).setText(group.getName());
		CheckBox box = (CheckBox) convertView.findViewById(R.id.chbGroup);
		// The box is set from the model on every bind, so a recycled header shows this group's
		// state.
		box.setChecked(group.getChecked());
		// A click listener rather than a checked-change listener, so setChecked during binding
		// never starts the cascade.
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle first, then copy the group's new state to each child; a group toggled
				// from unchecked to checked checks all its children.
				group.toggle();
				for (int i = 0; i < group.getChildrenCount(); i++) {
					group.getChildItem(i).setChecked(group.getChecked());
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_group_child, parent, false);
		}
		final WebsiteChildItem child = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.name)).setText(child.getName());
		CheckBox box = (CheckBox) convertView.findViewById(R.id.check);
		box.setChecked(child.getChecked());
		// The click is handled on the whole row; the box is only refreshed from the model when the
		// list redraws.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				child.toggle();
				WebsiteGroupItem group = getGroup(groupPosition);
				// all starts true and is ANDed with each child, so one unchecked child makes the
				// group unchecked; checked, checked, unchecked gives false.
				boolean all = true;
				for (int i = 0; i < group.getChildrenCount(); i++) {
					all &= group.getChildItem(i).getChecked();
				}
				group.setChecked(all);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/** 所有已勾选的栏目，按分组顺序 */
	public List<WebsiteChildItem> getCheckedChildren() {
		// Walks groups and then children in display order; the result is empty when nothing is
		// checked.
		List<WebsiteChildItem> rs = new ArrayList<WebsiteChildItem>();
		for (WebsiteGroupItem group : groupData) {
			for (int i = 0; i < group.getChildrenCount(); i++) {
				if (group.getChildItem(i).getChecked()) {
					rs.add(group.getChildItem(i));
				}
			}
		}
		return rs;
	}
}

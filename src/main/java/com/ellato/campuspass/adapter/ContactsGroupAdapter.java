/*
 * Backs an expandable contacts list of groups and their members, each with an optional checkbox,
 * and keeps group and member checks consistent. Checking a group gives every child the group's new
 * state. Toggling a child re-derives the group, which ends up checked only when every child is
 * checked. Both paths mutate the caller's ContactsGroupItem objects in place and then call
 * notifyDataSetChanged so the visible checkboxes redraw. The adapter is also an
 * OnChildClickListener, so tapping a child row toggles it the same way as its checkbox.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.ui.widget.shape.rounded.RoundedImageView;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.contacts.ContactsGroupItem;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactsGroupAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener{
	private Context context;
	/**
	 * Held by reference rather than copied, so check changes are visible to whoever supplied the
	 * list.
	 */
	private List<ContactsGroupItem> groups;
	private LayoutInflater inflater ;

	public ContactsGroupAdapter(Context context,List<ContactsGroupItem> groups) {
		this.context=context;
		this.groups=groups;
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildrenCount();
	}

	@Override
	public ContactsGroupItem getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public ContactsGroupItem getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildItem(childPosition);
	}

	/**
	 * Ids are just positions, so child ids repeat across groups: child 0 of every group has id 0.
	 */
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
		return true;
	}
	
	class GroupView {
		ImageView leftImage;
		TextView name;
		TextView cnt;
		CheckBox checkbox;
	}
	
	/**
	 * The group row shows the item's getCnt() value, not getChildrenCount(), and caches its views
	 * in a GroupView tag.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupView view;
		if(convertView == null){
			view = new GroupView();
			convertView = inflater.inflate( R.layout.adapter_contacts_group, parent, false);
			view.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
			view.name = (TextView) convertView.findViewById(R.id.name);
			view.cnt=(TextView) convertView.findViewById(R.id.cnt);
			view.checkbox=(CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(view);
		} else{
			view = (GroupView) convertView.getTag();
		}
		ContactsGroupItem item = getGroup(groupPosition);
		view.cnt.setText(item.getCnt()+"");
		view.name.setText(item.getName());
		if(item.isShowCheckView()){
			view.checkbox.setVisibility(View.VISIBLE);
			view.checkbox.setChecked(item.isChecked());
			// A new GroupClick is created on every bind, so a recycled checkbox acts on the group
			// now shown rather than on its previous one.
			view.checkbox.setOnClickListener(new GroupClick(groupPosition));
		}else{
			view.checkbox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Child rows keep no holder; each bind looks up the image, name and checkbox by id again.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ContactsGroupItem item = groups.get(groupPosition).getChildItem(childPosition);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_contacts_child, parent, false);
		} 
		RoundedImageView image = (RoundedImageView)convertView.findViewById(R.id.image);
		String icon=item.getIcon();
		if(StringUtils.notEmpty(icon)){
			if(!icon.startsWith("http://")&&!icon.startsWith("https://")){
				icon="http://www.school.example:88/app/"+icon;
			}
			ImageLoader.getInstance().displayImage(icon, image);
		}else{
			image.setImageResource(R.drawable.bg_default_head);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(item.getName());
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		if(item.isShowCheckView()){
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(item.isChecked());
			checkBox.setOnClickListener(new ChildClick(groupPosition,childPosition));
		}else{
			checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class ChildClick implements android.view.View.OnClickListener{
		private int groupPosition,childPosition;
		ChildClick(int groupPosition,int childPosition){
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			handleClick(childPosition,groupPosition);
		}
	}
	
	/**
	 * The parameters are child first, then group. The method toggles one child, then scans every
	 * child of that group. With 3 children, if the toggle leaves all 3 checked the group becomes
	 * checked; if any one is unchecked the group becomes unchecked.
	 */
	public void handleClick(int childPosition,int groupPosition){
		groups.get(groupPosition).getChildItem(childPosition).toggle();
		int childrenCount = groups.get(groupPosition).getChildrenCount();
		boolean childrenAllIsChecked = true;
		for(int i=0;i<childrenCount;i++){
			if(!groups.get(groupPosition).getChildItem(i).isChecked()){
				childrenAllIsChecked = false;
			}
		}
		groups.get(groupPosition).setChecked(childrenAllIsChecked);
		notifyDataSetChanged();
	}
	
	class GroupClick implements android.view.View.OnClickListener{
		private int groupPosition;
		GroupClick(int groupPosition){
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			// The group is toggled first and its new state is copied to every child. An unchecked
			// group with 1 of 3 children checked becomes checked with all 3 children checked, and
			// tapping it again clears all of them.
			groups.get(groupPosition).toggle();
			int childrenCount = groups.get(groupPosition).getChildrenCount();
			boolean groupIsChecked = groups.get(groupPosition).isChecked();
			for(int i=0;i<childrenCount;i++){
				groups.get(groupPosition).getChildItem(i).setChecked(groupIsChecked);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Returning true marks the tap as handled. The toggle runs even when isShowCheckView() is
	 * false and the checkbox is hidden.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		handleClick(childPosition,groupPosition);
		return true;
	}
	
	/**
	 * Builds a new list on every call, in group order and then child index order. The list is
	 * empty when nothing is checked, and only children are collected, never the group items.
	 */
	public List<ContactsGroupItem> getCheckedChildren() {
		 List<ContactsGroupItem> list = new ArrayList<ContactsGroupItem>();
		 for(ContactsGroupItem item : groups) {
		  for (int i = 0; i < item.getChildrenCount(); i++) {
		   if (item.getChildItem(i).isChecked()) {
		    list.add(item.getChildItem(i));
		   }
		  }
		 }
		 return list;
		}

}

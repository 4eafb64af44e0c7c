/*
 * Fills a grid with the images at the given file paths, each cell carrying a checkbox. Checked
 * positions are kept in the adapter's own set, so a recycled cell shows the right state. A tap on
 * a cell goes to the OnItemClickClass callback along with that cell's checkbox, and the callback
 * decides whether to toggle it.
 */
package com.ellato.campuspass.activity.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 文件夹内图片网格：每格一张图和一个勾选框，点一格交给 OnItemClickClass 决定勾选
 */
public class ImgsAdapter extends JBaseAdapter<String> {

	/**
	 * Receives the tapped cell, its position and its checkbox.
	 */
	public interface OnItemClickClass {
		void OnItemClick(View v, int position, CheckBox checkBox);
	}

	private OnItemClickClass onItemClickClass;
	/** 已勾选的位置，格子复用时据此恢复勾选框 */
	private Set<Integer> checked = new HashSet<Integer>();

	public ImgsAdapter(Context context, List<String> data, OnItemClickClass onItemClickClass) {
		super(context, data, R.layout.adapter_imageitems);
		this.onItemClickClass = onItemClickClass;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// The old listener is detached first, so restoring the state on a recycled cell does not
		// add or remove a position for the wrong item.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(checked.contains(position));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checked.add(position);
				} else {
					checked.remove(position);
				}
			}
		});
		// Entries are plain file paths, turned into file URIs for the image loader.
		ImageLoader.getInstance().displayImage("file:///" + listData.get(position), imageView);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox passed is the one bound to this position now, because listeners are
				// rebound on every getView.
				onItemClickClass.OnItemClick(v, position, checkBox);
			}
		});
		return convertView;
	}
}

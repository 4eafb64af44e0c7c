/*
 * Shows a vote as an expandable list: each group is a numbered question marked single or multiple
 * choice, and each child is an option drawn as a radio button or a checkbox. Taps change the
 * options' checked flags in the model and then redraw, so every bind reads its state from the
 * model. Buttons are disabled in questions whose group flag is checked. getCheckedChildren
 * collects every checked option across all questions.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jk.adapter.JBaseExpandableListAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.PostVoteChildEntry;
import com.ellato.campuspass.model.PostVoteGroupEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票题目（组）与选项（子项）：单选题用单选按钮，多选题用复选框；已投过的题目只显示所选，不能再改
 */
public class VoteAdapter extends JBaseExpandableListAdapter<PostVoteGroupEntry> {

	public VoteAdapter(Context context, List<PostVoteGroupEntry> listData) {
		super(context, listData, R.layout.adapter_vote_group);
	}

	/** 所有题目中勾选的选项 */
	public List<PostVoteChildEntry> getCheckedChildren() {
		// Walks questions in order and options in order, so the result follows display order; it
		// is empty when nothing is checked.
		List<PostVoteChildEntry> checked = new ArrayList<PostVoteChildEntry>();
		for (PostVoteGroupEntry group : groupData) {
			for (PostVoteChildEntry child : group.getChildren()) {
				if (child.isChecked()) {
					checked.add(child);
				}
			}
		}
		return checked;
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
	public PostVoteGroupEntry getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public PostVoteChildEntry getChild(int groupPosition, int childPosition) {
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
		// Ids are plain positions, which shift when the data changes, so they are reported as not
		// stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
		}
		PostVoteGroupEntry group = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.title)).setText((groupPosition + 1) + ". " + group.getTitle()
				+ (group.isSingle() ? "（单选）" : "（多选）"));
		return convertView;
	}

	@Override
	public int getChildTypeCount() {
		// Two child view types, one for radio layouts and one for checkbox layouts, so a recycled
		// row is only reused for options of the same kind.
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// 0 is the radio type and 1 the checkbox type, matching the layout getChildView inflates.
		return getGroup(groupPosition).isSingle() ? 0 : 1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final PostVoteGroupEntry group = getGroup(groupPosition);
		final PostVoteChildEntry child = group.getChildItem(childPosition);
		if (convertView == null) {
			convertView = layoutInflater.inflate(group.isSingle() ? R.layout.view_vote_radio : R.layout.view_checbox,
					parent, false);
		}
		CompoundButton button = (CompoundButton) convertView.findViewById(R.id.checkbox);
		button.setText(child.getTitle());
		// The checked state comes from the model on every bind, so a recycled button shows this
		// option and not the previous one.
		button.setChecked(child.isChecked());
		// 题目已投过（isjoin）时锁定
		button.setEnabled(!group.isChecked());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single choice clears every option in the question and then checks the tapped
				// one; with A checked, tapping B leaves only B. Multiple choice flips just the
				// tapped option.
				if (group.isSingle()) {
					for (PostVoteChildEntry other : group.getChildren()) {
						other.setChecked(false);
					}
					child.setChecked(true);
				} else {
					child.toggle();
				}
				// Redraws so the other options' buttons pick up their cleared state.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

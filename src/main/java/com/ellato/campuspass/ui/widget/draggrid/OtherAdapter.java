/*
 * Fills grid cells with ChannelItem names and can blank up to two cells: the last one while
 * isVisible is false, and the one at removePosition.
 */
package com.ellato.campuspass.ui.widget.draggrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellato.campuspass.R;

import java.util.List;

/**
 * 频道网格的适配器（更多频道）。点击移动频道时：addItem 加到末尾，setVisible(false) 先隐藏这
 * 最后一格，动画结束 setVisible(true) 再显示；setRemove 标记并隐藏移走的那格，remove() 删除它
 */
public class OtherAdapter extends BaseAdapter {

	protected Context context;
	protected List<ChannelItem> channelList;
	/** 末尾一格是否显示 */
	protected boolean isVisible = true;
	/** 要移走的位置，-1 为没有 */
	protected int removePosition = -1;

	public OtherAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		if (channelList != null && position >= 0 && position < channelList.size()) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever an item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new cell on every call rather than reusing convertView.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_channel_item, null);
		TextView itemText = (TextView) view.findViewById(R.id.item_text);
		itemText.setText(getItem(position).name);
		// With 5 channels and isVisible false, position 4 is blanked; with removePosition 2,
		// position 2 is blanked as well. A blanked cell keeps its slot but shows nothing.
		if ((!isVisible && position == channelList.size() - 1) || position == removePosition) {
			itemText.setText("");
			itemText.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	public void addItem(ChannelItem channel) {
		// Leaves isVisible alone, so call setVisible(false) first if the new last cell should
		// start hidden.
		channelList.add(channel);
		notifyDataSetChanged();
	}

	public void setVisible(boolean visible) {
		// Does not refresh the grid; the change appears on the next notifyDataSetChanged, such as
		// the one inside addItem or remove.
		isVisible = visible;
	}

	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// An unset or out-of-range position removes nothing, but the mark is still cleared and the
		// grid refreshed.
		if (removePosition >= 0 && removePosition < channelList.size()) {
			channelList.remove(removePosition);
		}
		removePosition = -1;
		notifyDataSetChanged();
	}
}

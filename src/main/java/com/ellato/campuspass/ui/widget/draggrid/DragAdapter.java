/*
 * Adapter for the user's own channel grid; it adds nothing to OtherAdapter and shares its add,
 * hide and remove steps.
 */
package com.ellato.campuspass.ui.widget.draggrid;

import android.content.Context;

import java.util.List;

/**
 * 我的频道网格的适配器，移动频道的用法同 OtherAdapter
 */
public class DragAdapter extends OtherAdapter {

	public DragAdapter(Context context, List<ChannelItem> channelList) {
		super(context, channelList);
	}
}

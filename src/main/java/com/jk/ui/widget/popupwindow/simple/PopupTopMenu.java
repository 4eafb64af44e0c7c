/*
 * Works like the centered menu: it inflates popup_top_menu, uses its listview ListView and fills
 * it with an ArrayAdapter of MenuItem rows drawn with adapter_menu. It adds no positioning method
 * of its own, so callers place it with the inherited show methods.
 */
package com.jk.ui.widget.popupwindow.simple;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jk.model.MenuItem;
import com.jk.ui.widget.popupwindow.PopupMenu;
import com.ellato.campuspass.R;

import java.util.ArrayList;

public class PopupTopMenu extends PopupMenu {

	public PopupTopMenu(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.popup_top_menu,
				null);
	}

	@Override
	protected ListView findListView(View contentView) {
		return (ListView) contentView.findViewById(R.id.listview);
	}

	@Override
	protected ArrayAdapter<MenuItem> onCreateAdapter(Context context,
			ArrayList<MenuItem> itemList) {
		return new ArrayAdapter<MenuItem>(context, R.layout.adapter_menu, itemList);
	}

}

/*
 * Builds a list popup from the popup_top_menu layout, showing MenuItem rows in its listview
 * ListView through a plain ArrayAdapter, and adds showAtCenter to place it in the middle of the
 * parent's window.
 */
package com.jk.ui.widget.popupwindow.simple;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jk.model.MenuItem;
import com.jk.ui.widget.popupwindow.PopupMenu;
import com.ellato.campuspass.R;

import java.util.ArrayList;

public class PopupCenterMenu extends PopupMenu {

	public PopupCenterMenu(Context context) {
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
		// An ArrayAdapter given only a layout id needs adapter_menu's root to be a TextView, and
		// each row shows the item's toString().
		return new ArrayAdapter<MenuItem>(context, R.layout.adapter_menu, itemList);
	}

	public void showAtCenter(View parent) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

}

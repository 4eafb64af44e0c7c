/*
 * A top menu popup of MenuItem rows. popup_top_menu is inflated as the content and must hold a
 * ListView with id listview. Each row uses adapter_menu, which the ArrayAdapter resource
 * constructor needs to be a TextView, and that TextView shows the item's toString().
 */
package com.jk.ui.widget.popupwindow.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jk.model.MenuItem;
import com.jk.ui.widget.popupwindow.BaseListPopupWindow;
import com.ellato.campuspass.R;

import java.util.ArrayList;

public class ListMenuPopupWindow extends BaseListPopupWindow<MenuItem> {

	public ListMenuPopupWindow(Context context) {
		super(context);
		
	}

	@Override
	protected ListView findListView(View rootview) {
		return (ListView) rootview.findViewById(R.id.listview);
	}

	@Override
	protected ArrayAdapter<MenuItem> onCreateAdapter(Context context, ArrayList<MenuItem> itemList) {
		return new ArrayAdapter<MenuItem>(context, R.layout.adapter_menu, itemList);
	}

	@Override
	protected View onCreateView(Context context) {
		return  LayoutInflater.from(context).inflate(R.layout.popup_top_menu, null);
	}
	
	public void addItem(String text, int id, String value) {
		super.addItem(new MenuItem(text, id, value));
	}
	

}

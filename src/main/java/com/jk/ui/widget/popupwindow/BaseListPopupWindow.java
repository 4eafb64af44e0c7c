/*
 * Base for popups that show a list of T. The constructor asks the subclass for an adapter over
 * mItemList and for the ListView inside rootview, then wires item clicks so the listener gets the
 * item and the popup closes. addItem appends to that same list and refreshes the adapter.
 */
package com.jk.ui.widget.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class BaseListPopupWindow<T>  extends BasePopupWindow{
	protected ArrayAdapter<T> mAdapter;
	protected ListView mListView;

	
	protected ArrayList<T> mItemList = new ArrayList<T>();
	protected PopupOnItemClickListener<T> mListener;
	
	

	public BaseListPopupWindow(Context context) {
		super(context);
		

		// This runs after super(context) returns, so rootview must already be set for
		// findListView. Items from addItem reach the screen only if the returned adapter is backed
		// by itemList.
		mAdapter = onCreateAdapter(context, mItemList);

		mListView = findListView(rootview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				T item = mAdapter.getItem(position);
				if (mListener != null) {
					mListener.selected(view, item, position);
				}
				dismiss();
			}
		});
	}

	public PopupOnItemClickListener<T> getOnItemClickListener() {
		return mListener;
	}

	public void setOnItemClickListener(PopupOnItemClickListener<T> mListener) {
		this.mListener = mListener;
	}

	public void addItem(T item) {
		this.mItemList.add(item);
		this.mAdapter.notifyDataSetChanged();
	}
	

	/**
	 * 创建适配器
	 * 
	 * @param context
	 * @param itemList
	 * @return
	 */
	protected abstract ArrayAdapter<T> onCreateAdapter(Context context, ArrayList<T> itemList);

	protected abstract ListView findListView(View rootview);

	public interface PopupOnItemClickListener<T> {
		public void selected(View view, T item, int position);
	}
	
}

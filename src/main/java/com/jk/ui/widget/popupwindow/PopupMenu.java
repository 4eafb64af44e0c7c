/*
 * Wraps a focusable PopupWindow around a menu of MenuItem rows, with subclasses supplying the
 * view, the ListView inside it and the adapter. Showing the popup dims the host Activity window to
 * 0.4 alpha and dismissing restores full alpha, so the context must be an Activity. A tapped row
 * closes the menu first and then reaches the OnItemClickListener with the item and its position.
 */
package com.jk.ui.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jk.model.MenuItem;

import java.util.ArrayList;

public abstract class PopupMenu implements Popup<MenuItem> {

	private ArrayAdapter<MenuItem> mAdapter;
	private ListView mListView;

	private ArrayList<MenuItem> mItemList;
	private PopupWindow mPopupWindow;
	private OnItemClickListener mListener;
	private Context mContext;

	/**
	 * The abstract factories run from this constructor, before any subclass field initializers, so
	 * implementations must not rely on subclass fields. The adapter is handed mItemList so that
	 * notifyDataSetChanged in addItem shows the new rows.
	 */
	public PopupMenu(Context context) {
		this.mContext = context;
		mItemList = new ArrayList<MenuItem>();
		View view = onCreateView(context);
		mAdapter = onCreateAdapter(context, mItemList);
		mListView = findListView(view);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first means the window is closed and undimmed by the time the
				// listener runs.
				dismiss();
				MenuItem item = mAdapter.getItem(position);
				if (mListener != null) {
					mListener.selected(view, item, position);
				}
			}
		});
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable together with outside touchability lets a tap outside the window
		// close it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// This runs on every close, including outside taps and the back key, so the Activity alpha
		// is restored on those paths too.
		mPopupWindow.setOnDismissListener(new poponDismissListener());

	}

	protected abstract View onCreateView(Context context);

	protected abstract ListView findListView(View view);

	protected abstract ArrayAdapter<MenuItem> onCreateAdapter(Context context, ArrayList<MenuItem> itemList);

	/**
	 * The menu shows the given list from now on; addItem adds to it.
	 */
	public void setItems(ArrayList<MenuItem> list) {
		// A new adapter is built over the new list so that later addItem calls, which add to
		// mItemList, reach the rows on screen.
		mItemList = list;
		mAdapter = onCreateAdapter(mContext, mItemList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void showAsDropDown(View v) {
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		// Each show dims the whole Activity window behind the popup; a non-Activity context throws
		// ClassCastException here.
		lp.alpha = 0.4f;
		((Activity) mContext).getWindow().setAttributes(lp);

		mPopupWindow.showAsDropDown(v);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = 0.4f;
		((Activity) mContext).getWindow().setAttributes(lp);
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * 关闭弹出框
	 */
	@Override
	public void dismiss() {
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		// Setting 1f undoes the 0.4f dimming applied by either show method.
		lp.alpha = 1f;
		((Activity) mContext).getWindow().setAttributes(lp);
		mPopupWindow.dismiss();

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void addItem(String text, int id, String value) {
		mItemList.add(new MenuItem(text, id, value));
		mAdapter.notifyDataSetChanged();
	}

	public void addItem(int resId, int id, String value) {
		addItem(mContext.getString(resId), id, value);
	}

	public interface OnItemClickListener {
		public void selected(View view, MenuItem item, int position);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			dismiss();
		}
	}
}

/*
 * Wraps a focusable, full-width popup built from the same three-entry photo layout. Every click on
 * take-photo, select-photo and cancel goes to the caller's OnClickListener, which tells them apart
 * by view id and has to dismiss the popup itself. A key listener on the content closes the popup
 * when the menu key is pressed.
 */
package com.jk.ui.widget.popupwindow.simple;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jk.ui.widget.popupwindow.Popup;
import com.ellato.campuspass.R;

public class PopupSimpleWindow implements Popup<String> {

	private PopupWindow mPopupWindow;
	private Context context;
	private OnClickListener onClickListener;
	private TextView takePhoto, selectPhoto, cancelBtn;
	private int itemResource;

	public PopupSimpleWindow(Context context, OnClickListener onClickListener) {
		this.context = context;
		// Must be set before onCreateView runs, because that method inflates from this field.
		itemResource = R.layout.view_select_photo;
		View view = onCreateView(context);
		// Lets the content view take focus so that the key listener below receives key events.
		view.setFocusableInTouchMode(true);
		takePhoto = (TextView) view.findViewById(R.id.take_photo);
		selectPhoto = (TextView) view.findViewById(R.id.select_photo);
		cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);
		this.onClickListener = onClickListener;
		takePhoto.setOnClickListener(onClickListener);
		selectPhoto.setOnClickListener(onClickListener);
		cancelBtn.setOnClickListener(onClickListener);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xff808080));
		//监听按钮事件
		view.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				// Only the menu key is consumed, and only while the popup is showing. Other keys
				// return false and keep their default handling.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
						consumed = true;
					}
				}
				return consumed;
			}
			
			
		});
	}

	private View onCreateView(Context context) {
		return LayoutInflater.from(context).inflate(itemResource, null);

	}

	@Override
	public void showAsDropDown(View anchor) {
		mPopupWindow.showAsDropDown(anchor);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		mPopupWindow.dismiss();
	}

}

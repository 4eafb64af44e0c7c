/*
 * A bottom action sheet set up in a fixed order. builder() inflates the layout and creates the
 * dialog. Then the setters and addSheetItem configure it, and show() displays it. Every other
 * method uses fields that builder() sets, so call it first.
 */
package com.ellato.campuspass.ui.widget.draggrid;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellato.campuspass.R;

/**
 * 底部弹出的选项列表：标题、若干选项、取消；点选项先关闭再回调其序号（从 1 起）
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		/**
		 * Colours go through Color.parseColor, so any new entry needs a string in a form like
		 * #RRGGBB.
		 */
		Blue("#037BFF");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}

		public String getColor() {
			return color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private LinearLayout content;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		// Cancel only dismisses the sheet and calls no listener.
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Pins the window to the bottom-left, stretches it to full width and lets its height fit
		// the items.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txtTitle.setText(title);
		// The title is made visible only here, so a sheet with no setTitle call keeps the
		// visibility set in the layout.
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Numbers items from 1 in the order they are added: the first call sees 0 children and
		// gets 1, the third gets 3. This relies on content holding nothing but sheet items.
		final int which = content.getChildCount() + 1;
		TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.view_actionsheet_item, content, false);
		item.setText(name);
		item.setTextColor(Color.parseColor(color.getColor()));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling back; a null listener just closes the sheet.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		content.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}
}

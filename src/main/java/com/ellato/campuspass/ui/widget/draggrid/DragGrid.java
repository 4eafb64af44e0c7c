/*
 * Grid for the user's own channels; all three constructors only delegate, so it measures exactly
 * like OtherGridView.
 */
package com.ellato.campuspass.ui.widget.draggrid;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 我的频道网格（与更多频道的 OtherGridView 区分开），同样撑开高度、不自己滚动
 */
public class DragGrid extends OtherGridView {

	public DragGrid(Context context) {
		super(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

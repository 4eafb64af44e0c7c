/*
 * Callbacks a swipe-enabled list sends to its owner: rows opening, closing and moving, taps on a
 * row's front or back view, dismissals, reaching the first or last row, choosing a row's swipe
 * mode, and choice-mode changes.
 */
package com.jk.ui.widget.listview.swipelistview;

public interface SwipeListViewListener {
	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	void onListChanged();

	void onMove(int position, float x);

	void onStartOpen(int position, int action, boolean right);

	void onStartClose(int position, boolean right);

	void onClickFrontView(int position);

	void onClickBackView(int position);

	void onDismiss(int[] reverseSortedPositions);

	void onFirstListItem();

	void onLastListItem();

	int onChangeSwipeMode(int position);

	void onChoiceChanged(int position, boolean selected);

	void onChoiceStarted();

	void onChoiceEnded();
}

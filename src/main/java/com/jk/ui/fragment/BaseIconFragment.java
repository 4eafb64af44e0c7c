/*
 * Fragment base with a title and an icon resource id that a tab host can read; they default to
 * null and 0.
 */
package com.jk.ui.fragment;

/**
 * 带标题与图标的 Fragment（主界面标签页）
 */
public class BaseIconFragment extends BaseFragment {

	private String title;
	private int iconId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
}

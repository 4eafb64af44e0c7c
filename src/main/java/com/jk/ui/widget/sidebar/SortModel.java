/*
 * Holds one entry of a letter-indexed list. It carries a display name, the entry's index letter, a
 * flag for the first entry under each letter, and two flags for whether a check box is shown and
 * whether it is ticked.
 */
package com.jk.ui.widget.sidebar;

public class SortModel {

	private String name; //显示名称
	private String sortLetters; //显示首字母
	private boolean isHead = false;   //每个字母下面的第一个
	/**
	 * Both check flags default to false, so the shorter constructors give entries with no visible,
	 * unticked check box.
	 */
	private boolean showCheckView = false;
	private boolean isChecked = false;
	/**
	 * Leaves name and sortLetters null until their setters run.
	 */
	public SortModel() {
		super();
	}

	public SortModel(String name, String sortLetters, boolean isHead,
			boolean showCheckView) {
		super();
		this.name = name;
		this.sortLetters = sortLetters;
		this.isHead = isHead;
		this.showCheckView = showCheckView;
	}

	public SortModel(String name, String sortLetters, boolean isHead,
			boolean showCheckView, boolean isChecked) {
		super();
		this.name = name;
		this.sortLetters = sortLetters;
		this.isHead = isHead;
		this.showCheckView = showCheckView;
		this.isChecked = isChecked;
	}

	public SortModel(String name, String sortLetters, boolean isHead) {
		super();
		this.name = name;
		this.sortLetters = sortLetters;
		this.isHead = isHead;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public boolean isHead() {
		return isHead;
	}
	public void setHead(boolean isHead) {
		this.isHead = isHead;
	}
	public boolean isShowCheckView() {
		return showCheckView;
	}
	public void setShowCheckView(boolean showCheckView) {
		this.showCheckView = showCheckView;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
}

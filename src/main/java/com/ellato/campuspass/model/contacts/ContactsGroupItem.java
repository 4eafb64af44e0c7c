/*
 * One node of the contacts tree. A group is built with a member count; a member is built with uid,
 * icon and parent phone. Children sit in a list of Object that setChilds replaces with a copy.
 * getChildItem casts each child back to this class, so only instances of this class may be stored
 * there.
 */
package com.ellato.campuspass.model.contacts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录分组（部门、群组、班级）及其成员；成员也用本类
 */
public class ContactsGroupItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String mobile;
	private String id;
	private int cnt;
	private boolean checked;
	private boolean showCheckView;
	private String uid;
	private String icon;
	private String parentPhone;
	/**
	 * Starts empty, so getChildrenCount is 0 for members and for groups before setChilds runs.
	 */
	private List<Object> childs = new ArrayList<Object>();

	public ContactsGroupItem(String name, String mobile, String id) {
		this.name = name;
		this.mobile = mobile;
		this.id = id;
	}

	/** 分组 */
	public ContactsGroupItem(String name, String mobile, String id, int cnt, boolean checked,
			boolean showCheckView) {
		this(name, mobile, id);
		// cnt is stored exactly as given and is separate from getChildrenCount, which counts the
		// loaded children.
		this.cnt = cnt;
		this.checked = checked;
		this.showCheckView = showCheckView;
	}

	/** 成员 */
	public ContactsGroupItem(String name, String mobile, String id, boolean checked, boolean showCheckView,
			String uid, String icon, String parentPhone) {
		this(name, mobile, id);
		this.checked = checked;
		this.showCheckView = showCheckView;
		this.uid = uid;
		this.icon = icon;
		this.parentPhone = parentPhone;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getParentPhone() {
		return parentPhone;
	}

	public String getId() {
		return id;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void toggle() {
		checked = !checked;
	}

	public boolean isShowCheckView() {
		return showCheckView;
	}

	public void setShowCheckView(boolean showCheckView) {
		this.showCheckView = showCheckView;
	}

	public String getUid() {
		return uid;
	}

	public String getIcon() {
		return icon;
	}

	public void setChilds(List<?> childs) {
		// Copies the given list, so later changes to the caller's list do not reach this group; a
		// null argument throws NullPointerException.
		this.childs = new ArrayList<Object>(childs);
	}

	public int getChildrenCount() {
		return childs.size();
	}

	public ContactsGroupItem getChildItem(int index) {
		// Throws IndexOutOfBoundsException outside 0..getChildrenCount()-1, and ClassCastException
		// if that child is not a ContactsGroupItem.
		return (ContactsGroupItem) childs.get(index);
	}
}

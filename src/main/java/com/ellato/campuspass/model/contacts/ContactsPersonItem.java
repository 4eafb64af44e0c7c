/*
 * A row in the letter-sorted contact list: name, sort letters, header flag and checkbox flags go
 * to SortModel, and this class adds mobile, contact id, icon and user uid.
 */
package com.ellato.campuspass.model.contacts;

import com.jk.ui.widget.sidebar.SortModel;

/**
 * 通讯录按字母排序的联系人：userId 为联系人标识，uid 为其用户标识
 */
public class ContactsPersonItem extends SortModel {

	private String mobile;
	private String userId;
	private String icon;
	private String uid;

	public ContactsPersonItem(String sortLetters, String name, String mobile, boolean isHead,
			boolean showCheckView, boolean isChecked, String userId, String icon) {
		// Passes name before sortLetters, the reverse of the order this constructor receives them
		// in.
		super(name, sortLetters, isHead, showCheckView, isChecked);
		this.mobile = mobile;
		this.userId = userId;
		// uid is not a constructor argument and stays null until setUid.
		this.icon = icon;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUserId() {
		return userId;
	}

	public String getIcon() {
		return icon;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}

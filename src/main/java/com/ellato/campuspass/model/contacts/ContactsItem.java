/*
 * A contact picked in the contacts screen: name, mobile, checked state and id, with an optional
 * uid.
 */
package com.ellato.campuspass.model.contacts;

import java.io.Serializable;

/**
 * 通讯录选人结果：选中的联系人
 */
public class ContactsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String mobile;
	private boolean checked;
	private String id;
	private String uid;

	public ContactsItem(String name, String mobile, boolean checked, String id) {
		this.name = name;
		this.mobile = mobile;
		this.checked = checked;
		this.id = id;
	}

	public ContactsItem(String name, String mobile, boolean checked, String id, String uid) {
		this(name, mobile, checked, id);
		// Same as the four-argument form, then sets uid; with the shorter form uid stays null
		// until setUid.
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}

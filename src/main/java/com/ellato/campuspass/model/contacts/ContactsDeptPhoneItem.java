/*
 * A department's desk phone: name, extension and number, fixed when constructed, with no format
 * checks.
 */
package com.ellato.campuspass.model.contacts;

/**
 * 部门座机：部门名称、分机号、电话
 */
public class ContactsDeptPhoneItem {

	private String name;
	private String extension;
	private String tel;

	public ContactsDeptPhoneItem(String name, String extension, String tel) {
		this.name = name;
		this.extension = extension;
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public String getExtension() {
		return extension;
	}

	public String getTel() {
		return tel;
	}
}

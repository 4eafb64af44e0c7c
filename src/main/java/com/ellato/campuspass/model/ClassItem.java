/*
 * A class choice used when picking publish targets. Its id and name are fixed at construction, and
 * only the check flag can change, through setCheck. It is Serializable, so it can be put into an
 * Intent or Bundle.
 */
package com.ellato.campuspass.model;

import java.io.Serializable;

/**
 * 班级：选择发布对象时使用
 */
public class ClassItem implements Serializable {

	private String id;
	private String name;
	private boolean check;

	public ClassItem(String id, String name, boolean check) {
		this.id = id;
		this.name = name;
		this.check = check;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}

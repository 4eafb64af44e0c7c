package com.ellato.campuspass.model;

import java.io.Serializable;

/**
 * 实体基类
 */
public class Entry implements Serializable {

	protected String id;

	public Entry() {
	}

	public Entry(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

package com.ellato.campuspass.model;

import java.io.Serializable;

/**
 * 实体基类
 */
public class Entry implements Serializable {

	private String uuid;

	public Entry() {
	}

	public Entry(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}

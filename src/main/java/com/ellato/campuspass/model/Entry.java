/*
 * Base for list entities: holds a string id that subclasses share, plus a read flag that stays
 * false until setRead marks the entry as read.
 */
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

	/** 已读标记（列表从已读文件里标上） */
	private boolean read;

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}

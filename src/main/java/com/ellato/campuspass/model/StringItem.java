/*
 * A named list entry, such as an exam or a student, with id and read flag inherited from Entry.
 */
package com.ellato.campuspass.model;

/**
 * 只有名称的列表项（考试、学生）
 */
public class StringItem extends Entry {

	private String name;

	public StringItem(String id, String name) {
		super(id);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

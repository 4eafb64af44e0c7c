/*
 * One dish with its date, picture, name and the meal it belongs to; it is built empty and filled
 * through setters, so any unset field stays null.
 */
package com.ellato.campuspass.model.meal;

/**
 * 一道菜：日期、图片、菜名、所属餐次
 */
public class DishEntry {
	private String date;
	private String cover;
	private String name;
	private String parent;

	public DishEntry() {
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}

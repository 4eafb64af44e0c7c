/*
 * One day of the menu: date, a description and the dish lists for each meal, all filled through
 * setters after the no-arg constructor.
 */
package com.ellato.campuspass.model.meal;

import java.util.List;

/**
 * 一天的食谱：日期、说明和各餐次的菜
 */
public class DayDishListEntry {
	private String date;
	private String desc;
	private List<DishListEntry> items;

	public DayDishListEntry() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<DishListEntry> getItems() {
		return items;
	}

	public void setItems(List<DishListEntry> items) {
		this.items = items;
	}
}

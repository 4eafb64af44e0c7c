/*
 * Plain bean that groups a list of DishEntry items under a date string and a timeFK string. It has
 * a no-argument constructor plus setters, so it can be filled field by field as well as all at
 * once.
 */
package com.ellato.campuspass.model.meal;

import java.util.List;

public class DishListEntry {
	private String date;
	private String timeFK;
	private List<DishEntry> items;

	public DishListEntry() {
	}

	public DishListEntry(String date, String timeFK, List<DishEntry> items) {
		this.date = date;
		this.timeFK = timeFK;
		// The caller's list reference is stored as is, and getItems hands back that same list, so
		// changes on either side are shared.
		this.items = items;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTimeFK() {
		return timeFK;
	}

	public void setTimeFK(String timeFK) {
		this.timeFK = timeFK;
	}

	public List<DishEntry> getItems() {
		return items;
	}

	public void setItems(List<DishEntry> items) {
		this.items = items;
	}
}

/*
 * Meal record built on Entry. It passes the id up to the Entry constructor and keeps a meal date
 * string, an int week, a timeFK string and a memo, each with a getter and setter.
 */
package com.ellato.campuspass.model.meal;

import com.ellato.campuspass.model.Entry;

public class MealEntry extends Entry {
	private String mealDate;
	private int week;
	private String timeFK;
	private String memo;

	public MealEntry(String id, String mealDate, int week, String timeFK, String memo) {
		// The id is held by the Entry superclass; this class declares no id field of its own.
		super(id);
		this.mealDate = mealDate;
		this.week = week;
		this.timeFK = timeFK;
		this.memo = memo;
	}

	public String getMealDate() {
		return mealDate;
	}

	public void setMealDate(String mealDate) {
		this.mealDate = mealDate;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getTimeFK() {
		return timeFK;
	}

	public void setTimeFK(String timeFK) {
		this.timeFK = timeFK;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}

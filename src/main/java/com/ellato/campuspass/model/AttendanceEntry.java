/*
 * Holds one attendance swipe: an id passed up to Entry, plus student name, date, time and image
 * URL. Its own fields are set only in the constructor and read through getters.
 */
package com.ellato.campuspass.model;

/**
 * 考勤记录：一次刷卡（学生姓名、日期、时间、抓拍图片）
 */
public class AttendanceEntry extends Entry {

	private String name;
	private String date;
	private String time;
	private String imageurl;

	public AttendanceEntry(String id, String name, String date, String time, String imageurl) {
		super(id);
		this.name = name;
		this.date = date;
		this.time = time;
		this.imageurl = imageurl;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getImageurl() {
		return imageurl;
	}
}

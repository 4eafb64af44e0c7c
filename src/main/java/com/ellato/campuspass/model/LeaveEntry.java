/*
 * A leave request as read-only strings (student, leave type, class, status and its key, time
 * range, memo, applicant phone); the id and read flag live in Entry.
 */
package com.ellato.campuspass.model;

/**
 * 请假单
 */
public class LeaveEntry extends Entry {

	private String name;// 请假学生
	private String type;// 假别名称
	private String objectFK;// 班级id
	private String objectValue;// 班级名称
	private String status;// 状态名称
	private String statusFK;// 状态，RS_READ 为已阅
	/**
	 * Begin and end times are kept as the server's text, with no parsing and no check that one
	 * comes before the other.
	 */
	private String beginTime;
	private String endTime;
	private String memo;
	private String phone;// 申请人电话

	public LeaveEntry(String id, String name, String type, String objectFK, String objectValue, String status,
			String statusFK, String beginTime, String endTime, String memo, String phone) {
		// Passes the id up to Entry, which holds it together with the read flag for every entry
		// type.
		super(id);
		this.name = name;
		this.type = type;
		this.objectFK = objectFK;
		this.objectValue = objectValue;
		this.status = status;
		this.statusFK = statusFK;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.memo = memo;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getStatusFK() {
		return statusFK;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getPhone() {
		return phone;
	}
}

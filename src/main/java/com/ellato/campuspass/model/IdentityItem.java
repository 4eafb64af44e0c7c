/*
 * One identity of the signed-in user: organisation, class, role and student details plus the site
 * address, all as strings fixed at construction. Only the selection flag can change afterwards.
 */
package com.ellato.campuspass.model;

import java.io.Serializable;

/**
 * 登录用户的一个身份（学校、班级、角色），身份列表保存在文件中
 */
public class IdentityItem implements Serializable {

	private String id;
	private String orgFk;
	private String orgName;
	private String clazzFk;
	private String clazzName;
	private String isMaster;
	private String domain;
	private String studentFk;
	private String studentName;
	private String indexUrl;
	private String desc;
	private String itype;
	private String name;
	/**
	 * The constructor does not set this, so each new item starts unselected until setIsSelected is
	 * called.
	 */
	private boolean isSelected;

	/**
	 * Stores every argument in declaration order with no checks, so a null stays null.
	 */
	public IdentityItem(String id, String orgFk, String orgName, String clazzFk, String clazzName, String isMaster, String domain, String studentFk, String studentName, String indexUrl, String desc, String itype, String name) {
		this.id = id;
		this.orgFk = orgFk;
		this.orgName = orgName;
		this.clazzFk = clazzFk;
		this.clazzName = clazzName;
		this.isMaster = isMaster;
		this.domain = domain;
		this.studentFk = studentFk;
		this.studentName = studentName;
		this.indexUrl = indexUrl;
		this.desc = desc;
		this.itype = itype;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getOrgFk() {
		return orgFk;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getDomain() {
		return domain;
	}

	public String getIndexUrl() {
		return indexUrl;
	}

	public String getDesc() {
		return desc;
	}

	public String getItype() {
		return itype;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}

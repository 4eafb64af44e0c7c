/*
 * A column of the mobile website, tied to its group by pid, with a check flag for selection.
 */
package com.ellato.campuspass.model;

/**
 * 微官网栏目（分组下的子项）
 */
public class WebsiteChildItem
{
	private String id;
	private String orgFk; // 组织机构id
	private String name; // 栏目名
	private String pid; // 所属分组id
	private boolean isChecked;

	public WebsiteChildItem(String id, String orgFk, String name, String pid)
	{
		this.id = id;
		this.orgFk = orgFk;
		this.name = name;
		this.pid = pid;
		// Every new column starts unchecked; only setChecked and toggle change the flag
		// afterwards.
		this.isChecked = false;
	}

	public String getName()
	{
		return name;
	}

	public String getPid()
	{
		return pid;
	}

	public boolean getChecked()
	{
		return isChecked;
	}

	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	public void toggle()
	{
		isChecked = !isChecked;
	}
}

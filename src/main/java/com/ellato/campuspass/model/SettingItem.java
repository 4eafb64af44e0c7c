/*
 * Describes one settings row: a title and two independent flags, isSwitch and isCheck.
 */
package com.ellato.campuspass.model;

import java.io.Serializable;

/**
 * 设置对象
 */
public class SettingItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String title;
	private boolean isSwitch;
	private boolean isCheck;

	public SettingItem()
	{

	}

	/**
	 * Gives a row with both flags false.
	 */
	public SettingItem(String title)
	{
		this.title = title;
		this.isSwitch = false;
		this.isCheck = false;
	}

	/**
	 * Stores the flags as given. A row with isSwitch false can still carry isCheck true, because
	 * nothing here ties the two together.
	 */
	public SettingItem(String title, boolean isSwitch, boolean isCheck)
	{
		this.title = title;
		this.isSwitch = isSwitch;
		this.isCheck = isCheck;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public boolean isSwitch()
	{
		return isSwitch;
	}

	public void setSwitch(boolean isSwitch)
	{
		this.isSwitch = isSwitch;
	}

	public boolean isCheck()
	{
		return isCheck;
	}

	public void setCheck(boolean isCheck)
	{
		this.isCheck = isCheck;
	}

}

/*
 * Holds one display row of a user's info list. It keeps an int icon, a title and an int right-side
 * icon, plus two flags: one for whether the right side is valid and one for whether a line is
 * shown.
 */
package com.ellato.campuspass.model;

import java.io.Serializable;

/**
 * 用户信息对象
 */
public class PersonInfromation implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int icon; // 图标
	private String title;// 显示项名称
	private int iconRight;// 右侧图标
	/**
	 * Starts true and is never set by a constructor, so it can only be changed through
	 * setRightValid.
	 */
	private boolean rightValid = true;
	private boolean showLine = false;

	public PersonInfromation()
	{
	}

	/**
	 * Sets showLine to false explicitly, so this matches the four-argument form with showLine
	 * false.
	 */
	public PersonInfromation(int icon, String title, int iconRight)
	{
		super();
		this.icon = icon;
		this.title = title;
		this.iconRight = iconRight;
		this.showLine = false;
	}

	public PersonInfromation(int icon, String title, int iconRight, boolean showLine)
	{
		super();
		this.icon = icon;
		this.title = title;
		this.iconRight = iconRight;
		this.showLine = showLine;
	}

	public int getIcon()
	{
		return icon;
	}

	public void setIcon(int icon)
	{
		this.icon = icon;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getIconRight()
	{
		return iconRight;
	}

	public void setIconRight(int iconRight)
	{
		this.iconRight = iconRight;
	}

	/**
	 * Uses a get prefix, where isShowLine below uses is.
	 */
	public boolean getRightValid()
	{
		return rightValid;
	}

	public void setRightValid(boolean rightValid)
	{
		this.rightValid = rightValid;
	}

	public boolean isShowLine()
	{
		return showLine;
	}

	public void setShowLine(boolean showLine)
	{
		this.showLine = showLine;
	}

}

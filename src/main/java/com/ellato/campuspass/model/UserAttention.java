/*
 * Describes an attention entry: name, logo, index url, a selected flag and cnt as a String.
 */
package com.ellato.campuspass.model;

public class UserAttention extends Entry
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String logo;
	private String indexUrl;
	private boolean isSelected;
	private String cnt;

	/**
	 * Leaves every field at its default, so name, logo and indexUrl are null and isSelected is
	 * false.
	 */
	public UserAttention()
	{
		super();
	}

	/**
	 * Assigns the inherited id field directly. It does not pass the id to an Entry constructor, so
	 * only the implicit no-argument super() runs first.
	 */
	public UserAttention(String id, String name, String logo, String indexUrl, boolean isSelected,String cnt)
	{
		this.id = id;
		this.name = name;
		this.logo = logo;
		this.indexUrl = indexUrl;
		this.isSelected = isSelected;
		this.cnt=cnt;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getLogo()
	{
		return logo;
	}

	public void setLogo(String logo)
	{
		this.logo = logo;
	}

	public String getIndexUrl()
	{
		return indexUrl;
	}

	public void setIndexUrl(String indexUrl)
	{
		this.indexUrl = indexUrl;
	}

	/**
	 * Uses the getIsSelected and setIsSelected names, not isSelected and setSelected.
	 */
	public boolean getIsSelected()
	{
		return isSelected;
	}

	public void setIsSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}

	public String getCnt()
	{
		return cnt;
	}

	public void setCnt(String cnt)
	{
		this.cnt = cnt;
	}
}

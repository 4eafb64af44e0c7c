/*
 * Describes a website group. It holds an id, an organisation id, a name and a parent id, plus a
 * checked flag and an ordered list of WebsiteChildItem children. The group is built through its
 * only constructor, which starts with no children and unchecked, and children are then added one
 * at a time.
 */
package com.ellato.campuspass.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 微官网分组对象
 */
public class WebsiteGroupItem
{
	private String id;
	private String orgFk; // 组织机构id
	private String name; // 组名
	/**
	 * Only stored, so the class does not link a group to its parent.
	 */
	private String pid; // 父组id
	private List<WebsiteChildItem> children; // 子项列表
	private boolean isChecked;

	/**
	 * The only constructor, so every instance starts with a non-null empty list and isChecked
	 * false.
	 */
	public WebsiteGroupItem(String id, String orgFk, String name, String pid)
	{
		super();
		this.id = id;
		this.orgFk = orgFk;
		this.name = name;
		this.pid = pid;
		this.children = new ArrayList<WebsiteChildItem>();
		this.isChecked = false;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getOrgFk()
	{
		return orgFk;
	}

	public void setOrgFk(String orgFk)
	{
		this.orgFk = orgFk;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPid()
	{
		return pid;
	}

	public void setPid(String pid)
	{
		this.pid = pid;
	}

	public List<WebsiteChildItem> getChildren()
	{
		return children;
	}

	/**
	 * Passing null here makes addChildrenItem, getChildrenCount and getChildItem throw
	 * NullPointerException.
	 */
	public void setChildren(List<WebsiteChildItem> children)
	{
		this.children = children;
	}

	public boolean getChecked()
	{
		return isChecked;
	}

	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	public void addChildrenItem(WebsiteChildItem child)
	{
		children.add(child);
	}

	public int getChildrenCount()
	{
		return children.size();
	}

	/**
	 * Throws IndexOutOfBoundsException unless index is between 0 and getChildrenCount() - 1.
	 */
	public WebsiteChildItem getChildItem(int index)
	{
		return children.get(index);
	}

	/**
	 * Flips only the group's flag, and the children are left as they are.
	 */
	public void toggle()
	{
		isChecked = !isChecked;
	}
}

/*
 * Wraps either a list of PostEntry objects or a single PostEntry, and isAd records which one it
 * holds.
 */
package com.ellato.campuspass.model;

import java.util.List;

/**
 * 论坛中的帖子列表
 * 
 */
public class PostADEntry
{
	private List<PostEntry> list; //  帖子列表
	private PostEntry item;
	private boolean isAd;

	public PostADEntry()
	{
	}

	/**
	 * A list wrapper always gets isAd true and leaves item null.
	 */
	public PostADEntry(List<PostEntry> list)
	{
		this.isAd = true;
		this.list = list;
	}

	/**
	 * A single post gets isAd false and leaves list null.
	 */
	public PostADEntry(PostEntry item)
	{
		this.isAd = false;
		this.item = item;
	}

	public boolean isAd()
	{
		return isAd;
	}

	/**
	 * Changes only the flag, not the list or the item.
	 */
	public void setAd(boolean isAd)
	{
		this.isAd = isAd;
	}

	public List<PostEntry> getList()
	{
		return list;
	}

	public void setList(List<PostEntry> list)
	{
		this.list = list;
	}

	public PostEntry getItem()
	{
		return item;
	}

	public void setItem(PostEntry item)
	{
		this.item = item;
	}
}

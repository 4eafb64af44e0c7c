/*
 * Extends PostEntry with its own checked flag and an ordered list of PostVoteChildEntry children.
 */
package com.ellato.campuspass.model;

import java.util.ArrayList;
import java.util.List;

public class PostVoteGroupEntry extends PostEntry
{
	private boolean isChecked = false;
	/**
	 * Starts empty rather than null. If null is passed to setChildren, the next add, count or get
	 * call throws NullPointerException.
	 */
	private List<PostVoteChildEntry> children = new ArrayList<PostVoteChildEntry>();

	public void addChildrenItem(PostVoteChildEntry child)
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
	public PostVoteChildEntry getChildItem(int index)
	{
		return children.get(index);
	}

	/**
	 * Flips only the group's flag and leaves the children's flags unchanged.
	 */
	public void toggle()
	{
		isChecked = !isChecked;
	}

	public boolean isChecked()
	{
		return isChecked;
	}

	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	public List<PostVoteChildEntry> getChildren()
	{
		return children;
	}

	public void setChildren(List<PostVoteChildEntry> children)
	{
		this.children = children;
	}

}

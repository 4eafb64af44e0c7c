/*
 * Pairs an image path with a flag that says whether a delete control is shown for it.
 */
package com.ellato.campuspass.model;

import java.io.Serializable;

/**
 * 图片Model
 */
public class PhotoGridView implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String path;
	private boolean showDelete;

	public PhotoGridView()
	{
	}

	/**
	 * Stores both values unchanged. The path is not checked for null or format.
	 */
	public PhotoGridView(String path, boolean showDelete)
	{
		this.path = path;
		this.showDelete = showDelete;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public boolean isShowDelete()
	{
		return showDelete;
	}

	public void setShowDelete(boolean showDelete)
	{
		this.showDelete = showDelete;
	}

}

/*
 * Describes one image by id, uuid, path and name. It also holds two flags, one saying whether the
 * image is local and one saying whether a delete control is shown. Three constructors work out the
 * local flag from the path prefix. Another takes the flag directly, and the setters never
 * recompute it.
 */
package com.ellato.campuspass.model;

import java.io.Serializable;

/**
 * 图片对象
 */
public class ImageEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int id = 0;
	private String uuid;
	private String path;
	private String name;
	/**
	 * Defaults to true, so the constructors that take only id and name or no arguments treat the
	 * image as local.
	 */
	private boolean isLocal = true;
	private boolean isShowDelete = false;

	public ImageEntry()
	{
	}

	public ImageEntry(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public ImageEntry(String path, String name)
	{
		this.path = path;
		this.name = name;
		if (path != null && path.startsWith("http://"))
		{
			isLocal = false;
		}
		else
		{
			isLocal = true;
		}
	}

	public ImageEntry(String uuid, String path, String name, boolean isShowDelete)
	{
		this.uuid = uuid;
		this.path = path;
		this.name = name;
		if (path != null && path.startsWith("http://"))
		{
			isLocal = false;
		}
		else
		{
			isLocal = true;
		}
		this.isShowDelete = isShowDelete;
	}

	public ImageEntry(String path, String name, boolean isShowDelete)
	{
		this.path = path;
		this.name = name;
		if (path != null && path.startsWith("http://"))
		{
			isLocal = false;
		}
		else
		{
			isLocal = true;
		}
		this.isShowDelete = isShowDelete;
	}

	/**
	 * Trusts the caller's isLocal and does not look at the path.
	 */
	public ImageEntry(String path, String name, boolean isLocal, boolean isShowDelete)
	{
		this.path = path;
		this.name = name;
		this.isLocal = isLocal;
		this.isShowDelete = isShowDelete;
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getPath()
	{
		return path;
	}

	/**
	 * Changing the path leaves isLocal as it was.
	 */
	public void setPath(String path)
	{
		this.path = path;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isLocal()
	{
		return isLocal;
	}

	public void setLocal(boolean isLocal)
	{
		this.isLocal = isLocal;
	}

	public boolean isShowDelete()
	{
		return isShowDelete;
	}

	public void setShowDelete(boolean isShowDelete)
	{
		this.isShowDelete = isShowDelete;
	}

}

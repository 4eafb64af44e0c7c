/*
 * Describes a photo album: its name, date, creator, cover, url, comment and a stored picture
 * count. It also keeps two lists of picture strings. Thumbnails go into picjson and full image
 * urls into bigpicjson, and each list is built one entry at a time through its add method.
 */
package com.ellato.campuspass.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册对象
 */
public class AlbumItem extends Entry
{
	private static final long serialVersionUID = 1L;

	private String name;// 名称
	private String date;// 创建时间
	private String creator;// 创建人
	private String cover; // 封面（缩略图）
	private String url;// 访问地址
	private String comment;// 备注
	/**
	 * Stays null until addPicjson or setPicjson runs, so readers must handle a null list.
	 */
	private List<String> picjson;// 相册中图片的缩略图列表
	private List<String> bigpicjson;// 相册中图片url列表
	/**
	 * Set only by the constructor or setPicCnt. It is never recomputed from the sizes of the two
	 * lists, so it can disagree with them.
	 */
	private int picCnt = 0; // 相册中图片数

	public AlbumItem()
	{
		super();
	}

	/**
	 * Does not touch the two lists, which stay null.
	 */
	public AlbumItem(String uuid, String name, String date, String creator, String cover, int picCnt, String url, String comment)
	{
		super(uuid);
		this.name = name;
		this.date = date;
		this.creator = creator;
		this.cover = cover;
		this.picCnt = picCnt;
		this.url = url;
		this.comment = comment;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getCreator()
	{
		return creator;
	}

	public void setCreator(String creator)
	{
		this.creator = creator;
	}

	public String getCover()
	{
		return cover;
	}

	public void setCover(String cover)
	{
		this.cover = cover;
	}

	public List<String> getPicjson()
	{
		return picjson;
	}

	/**
	 * Creates the list on the first call and appends after that. After setPicjson the list it was
	 * given is the one that grows, because it is held by reference.
	 */
	public void addPicjson(String picjson)
	{
		if (this.picjson == null)
		{
			this.picjson = new ArrayList<String>();
		}
		this.picjson.add(picjson);
	}

	public void setPicjson(List<String> picjson)
	{
		this.picjson = picjson;
	}

	/**
	 * Works the same lazy way as addPicjson, but on the bigpicjson list.
	 */
	public void addBigpicjson(String bigpicjson)
	{
		if (this.bigpicjson == null)
		{
			this.bigpicjson = new ArrayList<String>();
		}
		this.bigpicjson.add(bigpicjson);
	}

	public List<String> getBigpicjson()
	{
		return bigpicjson;
	}

	public void setBigpicjson(List<String> bigpicjson)
	{
		this.bigpicjson = bigpicjson;
	}

	public int getPicCnt()
	{
		return picCnt;
	}

	public void setPicCnt(int picCnt)
	{
		this.picCnt = picCnt;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

}

/*
 * Holds one activity entry for an organisation's site, with its organisation id, publish and end
 * dates, title, image url, type and cnt, and extends Entry for its identifier. Every value is kept
 * as the String it was given, so dates are neither parsed nor checked.
 */
package com.ellato.campuspass.model;

/**
 * 微官网活动对象
 */
public class ActivityItem extends Entry
{
	private static final long serialVersionUID = 1L;
	private String orgFk; // 组织机构id
	private String publishdate; // 发布日期
	private String post; // 标题
	private String enddate; // 截止日期
	private String imageurl; // 图片url
	private String type; // 类型
	private String cnt;

	/**
	 * Leaves every field null, for filling through the setters.
	 */
	public ActivityItem()
	{
		super();
	}

	/**
	 * Hands uuid to the Entry constructor and stores the other seven values unchanged. Nothing
	 * here compares enddate with publishdate.
	 */
	public ActivityItem(String uuid, String orgFk, String publishdate, String post, String enddate, String imageurl, String type, String cnt)
	{
		super(uuid);
		this.orgFk = orgFk;
		this.publishdate = publishdate;
		this.post = post;
		this.enddate = enddate;
		this.imageurl = imageurl;
		this.type = type;
		this.cnt = cnt;
	}

	public String getOrgFk()
	{
		return orgFk;
	}

	public void setOrgFk(String orgFk)
	{
		this.orgFk = orgFk;
	}

	public String getPublishdate()
	{
		return publishdate;
	}

	public void setPublishdate(String publishdate)
	{
		this.publishdate = publishdate;
	}

	public String getPost()
	{
		return post;
	}

	public void setPost(String post)
	{
		this.post = post;
	}

	public String getEnddate()
	{
		return enddate;
	}

	public void setEnddate(String enddate)
	{
		this.enddate = enddate;
	}

	public String getImageurl()
	{
		return imageurl;
	}

	public void setImageurl(String imageurl)
	{
		this.imageurl = imageurl;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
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

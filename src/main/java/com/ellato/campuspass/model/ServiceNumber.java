/*
 * Describes one service entry. It holds a name, an image index and an image name, an int event
 * key, a service type and request parameters, a description, a message count and a red-point name.
 * The two full constructors differ only in whether the count is given. The red-point name can only
 * be set through its setter.
 */
package com.ellato.campuspass.model;

import java.io.Serializable;

/**
 * 服务号对象
 */
public class ServiceNumber implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name; // 服务号名字
	/**
	 * Kept as a String, not an int.
	 */
	private String imgIndex; // 服务号图片索引
	private String imgName; // 服务号图片名
	private int eventKey; // 服务号事件处理key
	private String serviceType; // 服务类型
	private String params; // 服务请求参数
	private String desc; // 服务简介
	/**
	 * A long that starts at 0. Nothing here increments it, so callers must set it.
	 */
	private long cnt = 0; // 服务下消息数
	private String redPointName; // 红点处理的名称

	public ServiceNumber()
	{
		super();
	}

	/**
	 * Note the parameter order: cnt comes before desc, which is the other way round from the field
	 * order. An example is new ServiceNumber(name, idx, img, 3, type, params, 5L, desc), which
	 * gives cnt 5.
	 */
	public ServiceNumber(String name, String imgIndex, String imgName, int eventKey, String serviceType, String params, long cnt, String desc)
	{
		super();
		this.name = name;
		this.imgIndex = imgIndex;
		this.imgName = imgName;
		this.eventKey = eventKey;
		this.serviceType = serviceType;
		this.params = params;
		this.cnt = cnt;
		this.desc = desc;
	}

	/**
	 * Same as the constructor above, but cnt is set to 0 explicitly and redPointName stays null.
	 */
	public ServiceNumber(String name, String imgIndex, String imgName, int eventKey, String serviceType, String params, String desc)
	{
		super();
		this.name = name;
		this.imgIndex = imgIndex;
		this.imgName = imgName;
		this.eventKey = eventKey;
		this.serviceType = serviceType;
		this.params = params;
		this.cnt = 0;
		this.desc = desc;
	}

	/**
	 * Null unless setRedPointName was called, because no constructor sets it.
	 */
	public String getRedPointName()
	{
		return redPointName;
	}

	public void setRedPointName(String redPointName)
	{
		this.redPointName = redPointName;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public long getCnt()
	{
		return cnt;
	}

	public void setCnt(long cnt)
	{
		this.cnt = cnt;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getImgIndex()
	{
		return imgIndex;
	}

	public void setImgIndex(String imgIndex)
	{
		this.imgIndex = imgIndex;
	}

	public String getImgName()
	{
		return imgName;
	}

	public void setImgName(String imgName)
	{
		this.imgName = imgName;
	}

	public int getEventKey()
	{
		return eventKey;
	}

	public void setEventKey(int eventKey)
	{
		this.eventKey = eventKey;
	}

	public String getServiceType()
	{
		return serviceType;
	}

	public void setServiceType(String serviceType)
	{
		this.serviceType = serviceType;
	}

	public String getParams()
	{
		return params;
	}

	public void setParams(String params)
	{
		this.params = params;
	}

}

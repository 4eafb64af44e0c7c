/*
 * Holds one comment: the post it belongs to, an action, the id of the object commented on, the
 * text, the creator and the creation time. Entry supplies its identifier.
 */
package com.ellato.campuspass.model;

/**
 * 评论
 * 
 */
public class CommentEntry extends Entry
{
	private String postFK;// 对应帖子id
	private String action;// 操作类型
	private String actionFK;// 被评论对象id
	private String content;// 评论内容
	private String creator;// 创建人
	private String createTime;// 创建时间

	/**
	 * Leaves every field null, to be set field by field.
	 */
	public CommentEntry()
	{
		super();
	}

	/**
	 * Hands uuid to the Entry constructor and stores the six strings unchanged. createTime is a
	 * plain String and is not parsed.
	 */
	public CommentEntry(String uuid, String postFK, String action, String actionFK, String content, String creator, String createTime)
	{
		super(uuid);
		this.postFK = postFK;
		this.action = action;
		this.actionFK = actionFK;
		this.content = content;
		this.creator = creator;
		this.createTime = createTime;

	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getPostFK()
	{
		return postFK;
	}

	public void setPostFK(String postFK)
	{
		this.postFK = postFK;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getActionFK()
	{
		return actionFK;
	}

	public void setActionFK(String actionFK)
	{
		this.actionFK = actionFK;
	}

	public String getCreator()
	{
		return creator;
	}

	public void setCreator(String creator)
	{
		this.creator = creator;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

}

/*
 * One post of any kind, stored mostly as text fields. The long constructor fills the core fields
 * from one record. createTimeStr, dept, schoolName, phone, the picture lists and comments are set
 * only afterwards, through setters. The no-arg constructor leaves everything at defaults so the
 * object can be filled entirely through setters.
 */
package com.ellato.campuspass.model;

import java.util.List;

/**
 * 帖子：新闻、通知、相册、作业、报修、投票等各类帖子共用
 */
public class PostEntry extends Entry {

	private String title;
	private String excerpt;
	private String content;
	private String author;
	private String coverPic;
	private String spaceFk;
	private String space;
	private String typeFk;
	private String type;
	private String statusFk;
	private String status;
	/**
	 * Counters are kept as the strings received; parse them before doing arithmetic or
	 * comparisons.
	 */
	private String readCnt;
	private String commentCnt;
	private String peakCnt;
	private String treadCnt;
	private String followCnt;
	private String voteCnt;
	private String joinCnt;
	private String sequence;
	/**
	 * isSticky and isSingle are plain booleans, so they default to false when the no-arg
	 * constructor is used.
	 */
	private boolean isSticky;
	private String limitCnt;
	private String amount;
	private String startTime;
	private String endTime;
	private String deadLine;
	/**
	 * parentFk is the parent's key and parent its display text; setParent replaces only the text,
	 * never the key.
	 */
	private String parentFk;
	private String parent;
	private String publishTime;
	private String creator;
	private String createTime;
	private String textExt;
	private boolean isSingle;
	/**
	 * Read back through getActionOwners, not through a getter named after the field.
	 */
	private String owners;
	private String creatorName;
	/**
	 * The constructor sets publishTimeStr, but createTimeStr stays null there until
	 * setCreateTimeStr is called.
	 */
	private String publishTimeStr;
	private String createTimeStr;
	/**
	 * dept, schoolName and phone are not constructor arguments and stay null until their setters
	 * run.
	 */
	private String dept;
	private String schoolName;
	private String phone;
	private List<String> pic;
	private List<String> bigpic;
	/**
	 * Starts null, not empty, so check for null before iterating on a post that never had
	 * setComments called.
	 */
	private List<CommentEntry> comments;

	/**
	 * Leaves every field at its default: strings and lists null, flags false.
	 */
	public PostEntry() {
	}

	/**
	 * The 36 arguments map one-to-one onto fields in declaration order up to publishTimeStr. Many
	 * neighbours are plain strings, so a swapped pair still compiles; match positions against the
	 * field list.
	 */
	public PostEntry(String id, String title, String excerpt, String content, String author, String coverPic, String spaceFk, String space, String typeFk, String type, String statusFk, String status, String readCnt, String commentCnt, String peakCnt, String treadCnt, String followCnt, String voteCnt, String joinCnt, String sequence, boolean isSticky, String limitCnt, String amount, String startTime, String endTime, String deadLine, String parentFk, String parent, String publishTime, String creator, String createTime, String textExt, boolean isSingle, String owners, String creatorName, String publishTimeStr) {
		super(id);
		this.title = title;
		this.excerpt = excerpt;
		this.content = content;
		this.author = author;
		this.coverPic = coverPic;
		this.spaceFk = spaceFk;
		this.space = space;
		this.typeFk = typeFk;
		this.type = type;
		this.statusFk = statusFk;
		this.status = status;
		this.readCnt = readCnt;
		this.commentCnt = commentCnt;
		this.peakCnt = peakCnt;
		this.treadCnt = treadCnt;
		this.followCnt = followCnt;
		this.voteCnt = voteCnt;
		this.joinCnt = joinCnt;
		this.sequence = sequence;
		this.isSticky = isSticky;
		this.limitCnt = limitCnt;
		this.amount = amount;
		this.startTime = startTime;
		this.endTime = endTime;
		this.deadLine = deadLine;
		this.parentFk = parentFk;
		this.parent = parent;
		this.publishTime = publishTime;
		this.creator = creator;
		this.createTime = createTime;
		this.textExt = textExt;
		this.isSingle = isSingle;
		this.owners = owners;
		this.creatorName = creatorName;
		this.publishTimeStr = publishTimeStr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public String getTypeFk() {
		return typeFk;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public String getVoteCnt() {
		return voteCnt;
	}

	public String getJoinCnt() {
		return joinCnt;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getParentFk() {
		return parentFk;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getCreator() {
		return creator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTextExt() {
		return textExt;
	}

	public String getActionOwners() {
		return owners;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getPublishTimeStr() {
		return publishTimeStr;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public List<String> getPic() {
		return pic;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through this post; the
	 * same holds for setBigpic and setComments.
	 */
	public void setPic(List<String> pic) {
		this.pic = pic;
	}

	public List<String> getBigpic() {
		return bigpic;
	}

	public void setBigpic(List<String> bigpic) {
		this.bigpic = bigpic;
	}

	public List<CommentEntry> getComments() {
		return comments;
	}

	public void setComments(List<CommentEntry> comments) {
		this.comments = comments;
	}

	public boolean isSingle() {
		return isSingle;
	}

	/**
	 * The only way to change isSingle after construction.
	 */
	public void setIsSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}
}

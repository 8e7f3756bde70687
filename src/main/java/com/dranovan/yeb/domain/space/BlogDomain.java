/*
 * Holds one space blog post: title, body, category, who can see it, read count, author and publish
 * time. The author is a PersonDomain shared with the contact code, and the counts and flags are
 * all Strings.
 */
package com.dranovan.yeb.domain.space;

import com.dranovan.yeb.domain.contact.PersonDomain;

import java.util.Date;

/**
 * 空间博客（日志）
 */
public class BlogDomain {

	private String id;// 博客ID
	private String title;// 标题
	private String content;// 内容
	private String categoryId;// 分类ID
	private String categoryName;// 分类名称
	/**
	 * showFlag is a String, so match it with "0", "1" or "2" as text; any other value is stored
	 * without complaint.
	 */
	private String showFlag;// 可见范围：0-所有人，1-自己，2-好友
	/**
	 * readCount is text, so arithmetic or sorting by it needs parsing first; for example "10"
	 * sorts before "9" as a String.
	 */
	private String readCount;// 阅读数
	/**
	 * author is held by reference and is null until set.
	 */
	private PersonDomain author;// 作者
	private Date createTime;// 发表时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getShowFlag() {
		return showFlag;
	}

	public void setShowFlag(String showFlag) {
		this.showFlag = showFlag;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public PersonDomain getAuthor() {
		return author;
	}

	public void setAuthor(PersonDomain author) {
		this.author = author;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

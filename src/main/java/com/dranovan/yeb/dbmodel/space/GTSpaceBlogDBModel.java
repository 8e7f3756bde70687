/*
 * Caches one space blog post in xUtils table INFO_SPACE_BLOG: its id, title, body, category,
 * visibility, read count and author. Category and author are each stored as an id plus a copied
 * name, so renaming either elsewhere does not change saved rows. The three author fields have only
 * setters in this class.
 */
package com.dranovan.yeb.dbmodel.space;

import com.dranovan.yeb.dbmodel.GTBaseDBModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 空间博客（日志）
 */
@Table(name = "INFO_SPACE_BLOG")
public class GTSpaceBlogDBModel extends GTBaseDBModel {

	@Column(name = "blogId")
	private String blogId;// 博客ID

	@Column(name = "title")
	private String title;// 标题

	@Column(name = "content")
	private String content;// 内容

	/**
	 * categoryId and categoryName are separate columns that are set independently; nothing keeps
	 * them matching.
	 */
	@Column(name = "categoryId")
	private String categoryId;// 分类ID

	@Column(name = "categoryName")
	private String categoryName;// 分类名称

	/**
	 * Visibility is a text code with no default; it stays null until set.
	 */
	@Column(name = "showFlag")
	private String showFlag;// 可见范围

	/**
	 * The read count is a String column: "41" becomes 42 only after Integer.parseInt plus 1, while
	 * "41" + 1 gives the string "411".
	 */
	@Column(name = "readCount")
	private String readCount;// 阅读数

	@Column(name = "authorId")
	private String authorId;// 作者ID

	@Column(name = "authorName")
	private String authorName;// 作者名称

	@Column(name = "authorType")
	private String authorType;// 作者身份

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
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

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setAuthorType(String authorType) {
		this.authorType = authorType;
	}
}

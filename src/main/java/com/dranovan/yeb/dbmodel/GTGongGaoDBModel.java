/*
 * Maps one system announcement row of INFO_GONGGAO, with its ID, title, content and expiry on top
 * of the base columns.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 系统公告
 */
@Table(name = "INFO_GONGGAO")
public class GTGongGaoDBModel extends GTBaseDBModel {

	@Column(name = "ggid")
	private String ggid;// 公告ID

	@Column(name = "title")
	private String title;// 标题

	@Column(name = "content")
	private String content;// 内容

	/**
	 * Kept as a String rather than a Date, so any check against the current time has to parse it
	 * first; this class does no parsing.
	 */
	@Column(name = "expireTime")
	private String expireTime;// 过期时间

	public String getGgid() {
		return ggid;
	}

	public void setGgid(String ggid) {
		this.ggid = ggid;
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

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
}

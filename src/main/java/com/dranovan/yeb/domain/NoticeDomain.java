/*
 * Carries one system notice: an id, a title, body text and an expiry time, each stored and
 * returned exactly as set.
 */
package com.dranovan.yeb.domain;

/**
 * 系统公告
 */
public class NoticeDomain {

	private String id;// 公告ID
	private String title;// 标题
	private String content;// 内容
	/**
	 * expireTime is a String, not a Date, so any expiry check must parse it first; a null value
	 * passes through untouched.
	 */
	private String expireTime;// 过期时间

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

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
}

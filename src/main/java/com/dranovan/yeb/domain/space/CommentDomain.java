/*
 * Holds one comment on a space post, with the commenter, the person replied to, an optional target
 * comment id and a time.
 */
package com.dranovan.yeb.domain.space;

import com.dranovan.yeb.domain.dynamic.GTSenderDomain;

import java.util.Date;

/**
 * 空间动态的评论
 */
public class CommentDomain {

	/**
	 * id is a long while replyCmtId is a String, so linking a reply to its parent needs a
	 * conversion, such as String.valueOf(id).equals(replyCmtId).
	 */
	private long id;// 评论ID
	private String type;// 评论类型
	private String content;// 评论内容
	private String replyCmtId;// 回复的评论ID
	private GTSenderDomain fromUser;// 评论人
	/**
	 * toUser and replyCmtId can stay null for a plain comment that answers no one.
	 */
	private GTSenderDomain toUser;// 被回复人
	private Date createTime;// 评论时间

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyCmtId() {
		return replyCmtId;
	}

	public void setReplyCmtId(String replyCmtId) {
		this.replyCmtId = replyCmtId;
	}

	public GTSenderDomain getFromUser() {
		return fromUser;
	}

	public void setFromUser(GTSenderDomain fromUser) {
		this.fromUser = fromUser;
	}

	public GTSenderDomain getToUser() {
		return toUser;
	}

	public void setToUser(GTSenderDomain toUser) {
		this.toUser = toUser;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

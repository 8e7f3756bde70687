/*
 * Holds one reply to a feedback entry, its text and the time it was made.
 */
package com.dranovan.yeb.domain.feedback;

import java.util.Date;

/**
 * 意见反馈的回复
 */
public class FeedBackReplyDomain {

	private String content;// 回复内容
	private Date createTime;// 回复时间

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

/*
 * Holds one feedback entry with its text, time, read and reply state and its list of replies. Each
 * reply is a FeedBackReplyDomain carrying only text and a time.
 */
package com.dranovan.yeb.domain.feedback;

import java.util.Date;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackDomain {

	private String id;// 反馈ID
	private String content;// 反馈内容
	private Date createTime;// 反馈时间
	/**
	 * Both status fields are Strings; a check such as "0".equals(readStatus) also copes with null,
	 * where readStatus.equals("0") would throw.
	 */
	private String readStatus;// 阅读状态：0-未读
	private String replyStatus;// 回复状态：0-未回复
	/**
	 * replys is the stored list itself, and it can be null when there are no replies rather than
	 * empty.
	 */
	private List<FeedBackReplyDomain> replys;// 回复列表

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getReplyStatus() {
		return replyStatus;
	}

	public void setReplyStatus(String replyStatus) {
		this.replyStatus = replyStatus;
	}

	public List<FeedBackReplyDomain> getReplys() {
		return replys;
	}

	public void setReplys(List<FeedBackReplyDomain> replys) {
		this.replys = replys;
	}
}

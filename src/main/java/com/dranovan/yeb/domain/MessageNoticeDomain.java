/*
 * One business notification from the message center: id, business type, sender, content, message
 * type, link, extra params, read status and creation time, each with a plain getter and setter.
 */
package com.dranovan.yeb.domain;

import java.util.Date;

/**
 * 消息中心的业务消息通知
 */
public class MessageNoticeDomain {

	/**
	 * A boxed Long that is null until set, so unboxing it, as in long next = getId(), throws
	 * NullPointerException when it is missing.
	 */
	private Long id;// 通知ID（也是同步游标）
	private String businessType;// 业务类型
	private String sender;// 发送者
	private String senderName;// 发送者名称
	private String content;// 通知内容
	private String msgType;// 消息类型
	private String linkAddr;// 链接地址
	/**
	 * The extra params are kept as one string; any structure inside is parsed by callers.
	 */
	private String attrParams;// 属性params
	/**
	 * A String code: compare it with "0".equals(status), which also gives false for a null status.
	 */
	private String status;// 阅读状态：0-未读，1-已读
	/**
	 * A mutable Date that is stored and returned by reference, so changing it outside this object
	 * changes the stored time.
	 */
	private Date createTime;// 创建时间

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getLinkAddr() {
		return linkAddr;
	}

	public void setLinkAddr(String linkAddr) {
		this.linkAddr = linkAddr;
	}

	public String getAttrParams() {
		return attrParams;
	}

	public void setAttrParams(String attrParams) {
		this.attrParams = attrParams;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

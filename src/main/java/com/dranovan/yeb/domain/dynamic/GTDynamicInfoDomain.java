/*
 * Holds one activity item such as a like, a comment or an app notice: who sent it, its content,
 * its type, its time and extra data. Most fields are Strings copied in and out unchanged;
 * createTime is a Date and sender is a nested object.
 */
package com.dranovan.yeb.domain.dynamic;

import java.util.Date;

/**
 * 动态（赞、评论、应用通知）
 */
public class GTDynamicInfoDomain {

	private String id;// 动态ID
	private String clientId;// 客户端ID
	private String businessType;// 业务类型名称
	/**
	 * sender is held by reference and is null until set, so read it only after a null check.
	 */
	private GTSenderDomain sender;// 发送者
	private String content;// 内容
	private String version;// 版本
	/**
	 * createTime is a java.util.Date, which is mutable; the getter returns the same instance, so
	 * changing it changes this item.
	 */
	private Date createTime;// 创建时间
	private String linkAddr;// 链接地址
	private String attrParams;// 属性params
	/**
	 * details stays a raw String here; reading sourceId or the other values means parsing it as
	 * JSON, and a missing or malformed value has to be handled there.
	 */
	private String details;// 具体内容（JSON：sourceId、sourceContent、sourceThumbMediaUrl）
	private String ctype;// 内容类型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public GTSenderDomain getSender() {
		return sender;
	}

	public void setSender(GTSenderDomain sender) {
		this.sender = sender;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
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

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}
}

/*
 * Maps one business notice row in MESSAGE_NOTICE: sender, content, link, image, extra params, read
 * state and attachment flag. The class has only accessors and no logic.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 业务消息通知Model
 */
@Table(name = "MESSAGE_NOTICE")
public class GTMessageNoticeModel extends GTBaseDBModel {

	@Column(name = "noticeId")
	private String noticeId;// 通知ID

	@Column(name = "businesstype")
	private String businesstype;// 业务类型

	@Column(name = "sender")
	private String sender;// 发送者

	@Column(name = "name")
	private String name;// 发送者名称

	@Column(name = "msg")
	private String msg;// 通知内容

	/**
	 * The column here is "msgType", but in MESSAGE_GROUP it is "msgtype", so each query must use
	 * its own table's spelling.
	 */
	@Column(name = "msgType")
	private String msgType;// 消息类型

	@Column(name = "msgLinkUrl")
	private String msgLinkUrl;// 链接地址

	@Column(name = "imgPath")
	private String imgPath;// 图片地址

	@Column(name = "attrParams")
	private String attrParams;// 属性params

	@Column(name = "details")
	private String details;// 具体内容

	/**
	 * A String, not a boolean, so test it with "1".equals(getReadFlag()) rather than ==. A new
	 * object reads "0" until setReadFlag("1") is called, and a loaded row takes the stored value.
	 */
	@Column(name = "readFlag")
	private String readFlag = "0";// 阅读状态：0-未读，1-已读（推送来的新通知未读）

	@Column(name = "hasFujian")
	private boolean hasFujian;// 是否有附件

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgLinkUrl() {
		return msgLinkUrl;
	}

	public void setMsgLinkUrl(String msgLinkUrl) {
		this.msgLinkUrl = msgLinkUrl;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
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

	public String getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public boolean isHasFujian() {
		return hasFujian;
	}
}

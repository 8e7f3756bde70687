package com.dranovan.baselib.smack.domain;

import java.util.Date;

/**
 * 收到的消息包（单聊、系统通知、群聊、群成员变动）
 */
public class MessagePacketDomain {
	/** 消息唯一标识（系统通知为数字游标） */
	private String chatid;
	/** 发送人身份ID，-1为系统 */
	private String sender;
	/** 接收人身份ID */
	private String touser;
	/** 群组ID */
	private String groupid;
	/** 消息类型 */
	private String sendtype;
	/** 存库用的消息内容 */
	private String msginfo;
	/** 图片、语音、视频等数据 */
	private byte[] senddata;
	/**
	 * Parsed from the createtime property, or the local receive time when that property is missing
	 * or cannot be parsed.
	 */
	private Date createtime;
	/** 未读数，大于0为未读 */
	private int msgcount = 1;
	/**
	 * Filled from the businesstype property with "" when absent. Like attrparams and details, it
	 * belongs to system notifications.
	 */
	private String businesstype;
	private String sendername;
	private String senderHeadurl;
	private String senderType;
	/** 分享来源或链接 */
	private String msgurl;
	/**
	 * Filled from the attrparams property, or "" when the message has none.
	 */
	private String attrparams;
	private String details;
	/** 是否公告通知 */
	private boolean noticeMsg;
	/** 是否为对方（服务器）对已发消息的回执 */
	private boolean sendreceipt;
	/** 群成员是否被移除 */
	private boolean kick;

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTouser() {
		return touser;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getSendtype() {
		return sendtype;
	}

	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public String getMsginfo() {
		return msginfo;
	}

	public void setMsginfo(String msginfo) {
		this.msginfo = msginfo;
	}

	/**
	 * Null for types 1, 7 and 8, and whenever the body has no complete data block.
	 */
	public byte[] getSenddata() {
		return senddata;
	}

	public void setSenddata(byte[] senddata) {
		this.senddata = senddata;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public int getMsgcount() {
		return msgcount;
	}

	public void setMsgcount(int msgcount) {
		this.msgcount = msgcount;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}

	public String getSendername() {
		return sendername;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public String getSenderHeadurl() {
		return senderHeadurl;
	}

	public void setSenderHeadurl(String senderHeadurl) {
		this.senderHeadurl = senderHeadurl;
	}

	public String getSenderType() {
		return senderType;
	}

	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}

	public String getMsgurl() {
		return msgurl;
	}

	public void setMsgurl(String msgurl) {
		this.msgurl = msgurl;
	}

	public String getAttrparams() {
		return attrparams;
	}

	public void setAttrparams(String attrparams) {
		this.attrparams = attrparams;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public boolean isNoticeMsg() {
		return noticeMsg;
	}

	public void setNoticeMsg(boolean noticeMsg) {
		this.noticeMsg = noticeMsg;
	}

	/**
	 * True both for one-to-one receipt messages and for a room's echo of a group message this
	 * device sent.
	 */
	public boolean isSendreceipt() {
		return sendreceipt;
	}

	public void setSendreceipt(boolean sendreceipt) {
		this.sendreceipt = sendreceipt;
	}

	public boolean iskick() {
		return kick;
	}

	public void setKick(boolean kick) {
		this.kick = kick;
	}
}

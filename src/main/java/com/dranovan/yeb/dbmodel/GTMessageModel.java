/*
 * Maps one conversation row in MESSAGE_INFO. It summarises the latest message, the name, the
 * avatar and the unread count of a business, single or group conversation.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 消息记录（会话列表）Model
 * type：0-业务消息，1-单聊，2-群聊
 */
@Table(name = "MESSAGE_INFO")
public class GTMessageModel extends GTBaseDBModel {

	/**
	 * Held as the strings "0", "1" or "2", so compare it with equals. groupid belongs to the group
	 * kind and sender to the single kind.
	 */
	@Column(name = "type")
	private String type;// 消息记录类型

	@Column(name = "chatid")
	private String chatid;// 最后一条消息ID

	@Column(name = "groupid")
	private String groupid;// 群ID

	@Column(name = "sender")
	private String sender;// 单聊对方

	@Column(name = "businesstype")
	private String businesstype;// 业务类型

	@Column(name = "name")
	private String name;// 名称

	@Column(name = "imgPath")
	private String imgPath;// 头像地址

	@Column(name = "msg")
	private String msg;// 最后一条消息内容

	/**
	 * Starts at 0, and setMsgcount replaces the value, so adding unread messages means reading the
	 * count, adding to it and setting it back.
	 */
	@Column(name = "msgcount")
	private int msgcount;// 未读条数

	/**
	 * The initializer affects only newly built objects; a row loaded from the table takes the
	 * stored column value instead.
	 */
	@Column(name = "openVoice")
	private boolean openVoice = true;// 是否开启声音提醒，默认开启

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getMsgcount() {
		return msgcount;
	}

	public void setMsgcount(int msgcount) {
		this.msgcount = msgcount;
	}

	public boolean isOpenVoice() {
		return openVoice;
	}
}

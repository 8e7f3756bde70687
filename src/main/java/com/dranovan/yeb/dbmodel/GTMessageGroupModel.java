/*
 * Maps one group chat message in table MESSAGE_GROUP: who sent it to which group, its type, its
 * content and attached data, and its read and special-attention state. The class has only
 * accessors and no logic of its own.
 */
package com.dranovan.yeb.dbmodel;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群聊消息Model
 */
@Table(name = "MESSAGE_GROUP")
public class GTMessageGroupModel extends GTBaseDBModel {

	@Column(name = "chatid")
	private String chatid;// 消息ID

	@Column(name = "groupid")
	private String groupid;// 群ID

	@Column(name = "content")
	private String content;// 消息内容

	@Column(name = "sender")
	private String sender;// 发送者

	@Column(name = "sendername")
	private String sendername;// 发送者名称

	@Column(name = "senderheadurl")
	private String senderheadurl;// 发送者头像

	@Column(name = "sendertype")
	private String sendertype;// 发送者身份

	@Column(name = "status")
	private String status;// 发送状态

	/**
	 * The field msgType maps to the lower-case column "msgtype", and selector queries must use the
	 * column name.
	 */
	@Column(name = "msgtype")
	private String msgType;// 消息类型

	/**
	 * Stored as a blob. getMsgdata and setMsgdata pass the array itself, so changing the array
	 * after setting it changes the model too.
	 */
	@Column(name = "msgdata")
	private byte[] msgdata;// 附带的数据

	/**
	 * Separate from the inherited createtime and updatetime; nothing here sets one from another.
	 */
	@Column(name = "addtime")
	private Date addtime;// 添加时间

	@Column(name = "msglinkurl")
	private String msglinkurl;// 消息网络路径地址

	@Column(name = "attrParams")
	private String attrParams;// 消息属性params

	@Column(name = "details")
	private String details;// 具体内容

	@Column(name = "filepath")
	private String filepath;// 文件地址

	/**
	 * Starts false, so a message built and saved without setReadflag(true) stays marked unread.
	 */
	@Column(name = "readflag")
	private boolean readflag;// 消息是否已被阅读

	/**
	 * The three special-attention flags are independent of readflag and of each other, and nothing
	 * here updates one when another changes.
	 */
	@Column(name = "tbgzflag")
	private boolean tbgzflag;// 是否特别关注的人发送的消息

	@Column(name = "tbgzRead")
	private boolean tbgzRead;// 特别关注消息是否已读

	@Column(name = "tbgzDel")
	private boolean tbgzDel;// 特别关注列表中是否已删除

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSendername() {
		return sendername;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public String getSenderheadurl() {
		return senderheadurl;
	}

	public void setSenderheadurl(String senderheadurl) {
		this.senderheadurl = senderheadurl;
	}

	public String getSendertype() {
		return sendertype;
	}

	public void setSendertype(String sendertype) {
		this.sendertype = sendertype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public byte[] getMsgdata() {
		return msgdata;
	}

	public void setMsgdata(byte[] msgdata) {
		this.msgdata = msgdata;
	}

	public Date getAddTime() {
		return addtime;
	}

	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}

	public String getMsglinkurl() {
		return msglinkurl;
	}

	public void setMsglinkurl(String msglinkurl) {
		this.msglinkurl = msglinkurl;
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

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public boolean isReadflag() {
		return readflag;
	}

	public void setReadflag(boolean readflag) {
		this.readflag = readflag;
	}

	public boolean isTbgzflag() {
		return tbgzflag;
	}

	public void setTbgzflag(boolean tbgzflag) {
		this.tbgzflag = tbgzflag;
	}

	public boolean isTbgzRead() {
		return tbgzRead;
	}

	public void setTbgzRead(boolean tbgzRead) {
		this.tbgzRead = tbgzRead;
	}

	public void setTbgzDel(boolean tbgzDel) {
		this.tbgzDel = tbgzDel;
	}
}

/*
 * View data for one chat message in a one-to-one or group chat screen. It holds the local and
 * message ids, the content with its network link and local file, sender and receiver details, send
 * status and two timestamps. It also has flags for read, notice, special-follow, group, voice
 * playback and the time header. It has no persistence annotations, and every accessor simply reads
 * or writes its field.
 */
package com.dranovan.yeb.domain;

import java.util.Date;

/**
 * 聊天消息（单聊/群聊界面显示用）
 */
public class MessageChatDomain {

	/**
	 * A primitive long that defaults to 0, so 0 cannot be told apart from an id that was never
	 * set.
	 */
	private long id;// 本地数据库ID
	private String chatid;// 消息ID
	private String businesstype;// 业务类型
	private String content;// 消息内容
	private String msgType;// 消息类型
	/**
	 * msglinkurl and filepath are independent, so a message can carry a network address, a local
	 * file, or both.
	 */
	private String msglinkurl;// 消息网络路径地址
	private String filepath;// 文件地址
	private String sender;// 发送者
	private String receiver;// 接收者
	private String sendername;// 发送者名称
	private String senderheadurl;// 发送者头像
	private String sendertype;// 发送者身份
	private String status;// 发送状态
	/**
	 * The getter is getCreateTime() but the setter is setCreatetime(). addtime is the same, with
	 * getAddTime() and setAddtime(). Both Dates are mutable and stored by reference.
	 */
	private Date createtime;// 创建时间
	private Date addtime;// 添加时间
	/**
	 * The accessors are isNoticeMsg() and setIsNoticeMsg(). readflag has only a setter in this
	 * class.
	 */
	private boolean isnoticemsg;// 是否属于群公告、活动消息
	private boolean readflag;// 是否已读
	private boolean tbgzflag;// 是否特别关注的人发送的消息
	private boolean group;// 是否群聊消息
	/**
	 * play and showTopTime are not derived from other fields here; whoever builds the list sets
	 * them for each message.
	 */
	private boolean play;// 语音是否正在播放
	private boolean showTopTime;// 是否显示时间

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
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

	public String getMsglinkurl() {
		return msglinkurl;
	}

	public void setMsglinkurl(String msglinkurl) {
		this.msglinkurl = msglinkurl;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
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

	public Date getCreateTime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Date getAddTime() {
		return addtime;
	}

	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}

	public boolean isNoticeMsg() {
		return isnoticemsg;
	}

	public void setIsNoticeMsg(boolean isnoticemsg) {
		this.isnoticemsg = isnoticemsg;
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

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}

	public boolean isShowTopTime() {
		return showTopTime;
	}

	public void setShowTopTime(boolean showTopTime) {
		this.showTopTime = showTopTime;
	}
}

/*
 * Plain holder for one outgoing message. XmppUtil.fillMessage reads chatid, content, msgtype,
 * createtime and shareinfo from it, and touser is used only for one-to-one sends.
 */
package com.dranovan.baselib.smack.domain;

/**
 * 待发送的聊天消息（单聊、群聊）
 */
public class ChatSendDomain {
	/** 消息唯一标识，发送前为空，重发时沿用 */
	private String chatid;
	/** 发送内容（传输格式，见XmppMsgUtil） */
	private String content;
	/** 创建时间 yyyyMMddHHmmssSSS，界面用来对应消息行 */
	private String createtime;
	/** 消息类型 1文本 2图片 3语音 4位置 5视频 6链接 8图片地址 */
	private String msgtype;
	/** 接收人身份ID（单聊） */
	private String touser;
	/** 本地文件路径（图片） */
	private String filepath;
	/** 分享来源信息 */
	private String shareinfo;

	/**
	 * Null or empty before the first send. fillMessage then generates an id but does not store it
	 * here, so the caller must set it from the returned chatid before a resend.
	 */
	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getTouser() {
		return touser;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getShareinfo() {
		return shareinfo;
	}

	public void setShareinfo(String shareinfo) {
		this.shareinfo = shareinfo;
	}
}

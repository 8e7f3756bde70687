/*
 * Maps one chat message to the MESSAGE_CHAT table. A row holds the chat, sender and receiver ids,
 * text content, message type, status, an optional binary payload, add time and link, plus flags
 * for notice messages and read state. Column names are fixed by @Column annotations, so accessors
 * spelled differently from their fields, such as getMsgType for msgtype or getAddTime and
 * setAddtime for addtime, do not change storage. Both boolean flags start false, so a freshly
 * built message is unread and not a notice until set otherwise.
 */
package com.dranovan.yeb.dbmodel;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 消息Model
 */
@Table(name = "MESSAGE_CHAT")
public class GTMessageChatModel extends GTBaseDBModel {

    @Column(name = "chatid")
    private String chatid;

    @Column(name = "content")
    private String content;

    @Column(name = "receiver")
    private String receiver;

    @Column(name = "sender")
    private String sender;

    @Column(name = "status")
    private String status;

    @Column(name = "sendername")
    private String sendername;

    @Column(name = "msgtype")
    private String msgtype;

    /**
     * Stored as a binary column. The getter returns the same array reference the setter took, so
     * changing a returned array also changes this model.
     */
    @Column(name = "msgdata")
    private byte[] msgdata; // 附带的数据

    @Column(name = "addtime")
    private Date addtime; // 添加时间

    @Column(name = "msglinkurl")
    private String msglinkurl;//消息网络路径地址

    @Column(name = "attrParams")
    private String attrParams;//群同意联系人发送消息属性params

    @Column(name = "details")
    private String details;//具体内容 如：群聊昵称信息

    @Column(name = "senderheadurl")
    private String senderheadurl;//发送者头像

    @Column(name = "businesstype")
    private String businesstype;//业务类型

    /**
     * The false initializer applies only to newly constructed objects; rows read from the table
     * take whatever value was stored.
     */
    @Column(name = "isnoticemsg")
    private boolean isnoticemsg = false;//是否属于群公告、活动消息 默认为false（不是）

    @Column(name = "filepath")
    private String filepath;//文件地址

    //消息是否已被阅读
    @Column(name = "readflag")
    private boolean readflag = false;

    //sender用户身份
    @Column(name = "sendertype")
    private String sendertype;

    /**
     * Keeps the field initializers, so the two flags are false right after construction.
     */
    public GTMessageChatModel() {
        super();
    }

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

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSendername() {
        return sendername;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    /**
     * The accessor is spelled MsgType while the field and column are msgtype, so callers must use
     * these method names.
     */
    public String getMsgType() {
        return msgtype;
    }

    public void setMsgType(String msgtype) {
        this.msgtype = msgtype;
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

    public String getSenderheadurl() {
        return senderheadurl;
    }

    public void setSenderheadurl(String senderheadurl) {
        this.senderheadurl = senderheadurl;
    }

    public String getBusinesstype() {
        return businesstype;
    }

    public void setBusinesstype(String businesstype) {
        this.businesstype = businesstype;
    }

    /**
     * 判断是否是群公告、活动消息
     *
     * @return true：是群公告、活动消息 false:不是 群公告、活动消息
     */
    public boolean isNoticeMsg() {
        return isnoticemsg;
    }

    /**
     * The setter is named setIsNoticeMsg while the getter is isNoticeMsg; both read and write the
     * isnoticemsg column.
     */
    public void setIsNoticeMsg(boolean isnoticemsg) {
        this.isnoticemsg = isnoticemsg;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    /**
     * false means the message has not been read yet. New messages start in that state until
     * setReadflag(true) is called.
     */
    public boolean isReadflag() {
        return readflag;
    }

    public void setReadflag(boolean readflag) {
        this.readflag = readflag;
    }

    public String getSendertype() {
        return sendertype;
    }

    public void setSendertype(String sendertype) {
        this.sendertype = sendertype;
    }
}

/*
 * Stores, looks up and deletes chat and notice messages for the signed-in identity. The identity
 * id is read once in the constructor and passed to every DAL call, so every query and insert is
 * scoped to that user. A received packet becomes three kinds of rows: a summary row for the
 * conversation list, a notice row when it is a notice, and a chat detail row. Sender names and
 * head images are filled from a chain of local sources, and a remote lookup is tried only when
 * every local source misses. Reading detail rows converts them to domain objects and writes any
 * stored media bytes to per-user files that do not exist yet. Two of the delete paths afterwards
 * rebuild the list row's preview text from the newest remaining detail row.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.smack.domain.MessagePacketDomain;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.FileUtils;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.baselib.util.MD5Generator;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.dbdal.GTContactDBDal;
import com.dranovan.yeb.dbdal.GTMessageChatDBDal;
import com.dranovan.yeb.dbdal.GTMessageDBDal;
import com.dranovan.yeb.dbdal.GTMessageGroupDBDal;
import com.dranovan.yeb.dbdal.GTMessageNoticeDBDal;
import com.dranovan.yeb.dbdal.GTUserGroupDBDal;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.dbmodel.GTMessageChatModel;
import com.dranovan.yeb.dbmodel.GTMessageGroupModel;
import com.dranovan.yeb.dbmodel.GTMessageModel;
import com.dranovan.yeb.dbmodel.GTMessageNoticeModel;
import com.dranovan.yeb.dbmodel.GTPersonalInfoModel;
import com.dranovan.yeb.dbmodel.GTUserGroupModel;
import com.dranovan.yeb.domain.MessageChatDomain;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息业务层.
 */
public class GTMessageBll {

    /** The context. */
    private Context context;

    /** The message db dal. */
    GTMessageDBDal messageDBDal;

    /** The message chat db dal. */
    GTMessageChatDBDal messageChatDBDal;

    /** The message notice db dal. */
    GTMessageNoticeDBDal messageNoticeDBDal;

    /** The message group db dal. */
    GTMessageGroupDBDal messageGroupDBDal;

    /** The message notice bll. */
    GTMessageNoticeBll messageNoticeBll;

    /**
     * First source checked when resolving a sender's name and head image; looked up by this user's
     * id and the other party's id.
     */
    private GTContactDBDal contactDBDal;

    /**
     * Supplies personal info, both from local storage and, in getSenderInfo, remotely as the final
     * fallback.
     */
    private GTPersonalBll personalBll;

    /**
     * Holds the log record named "logmsgcursor", whose version string stores the highest notice
     * message cursor seen so far.
     */
    private GTLogBll logBll;
    
    /** The userid. */
    private String userid;

    /**
     * The context must return an application object that is a DcAndroidContext, or the cast below
     * throws ClassCastException. If the "identityId" parameter is absent, userid stays null and
     * that null is passed to every DAL call.
     */
    public GTMessageBll(Context context) {
        this.messageNoticeBll = new GTMessageNoticeBll(context);
        this.messageDBDal = new GTMessageDBDal();
        this.messageChatDBDal = new GTMessageChatDBDal();
        this.messageNoticeDBDal = new GTMessageNoticeDBDal();
        this.messageGroupDBDal = new GTMessageGroupDBDal();
        contactDBDal = new GTContactDBDal();
        personalBll = new GTPersonalBll(context);
        logBll = new GTLogBll(context);
        DcAndroidContext applicationContext = (DcAndroidContext) context.getApplicationContext();
        // getParam is called twice, once for the null check and once to read the value, and the
        // value is stored through toString.
        if (applicationContext.getParam("identityId") != null) {
            userid = applicationContext.getParam("identityId").toString();
        }
        this.context = context;
    }

    /**
     * 获取发送人的头像<br>
     * .<br>
     * 
     * @param senderid
     *            the senderid
     * @return the sender head img
     */
    public String getSenderHeadImg(String senderid) {
        // Returned unchanged when no source knows the sender, so callers get an empty string
        // rather than null in that case.
        String senderHeadImg = "";
        // Sources are tried in this order: contact table, latest single-chat row from the sender,
        // local personal info, then latest group-chat row from the sender. The first non-null row
        // wins, even if its head image is empty. getSenderInfo uses a different order and adds a
        // remote step.
        GTContactModel contactModel = contactDBDal.getByIdenIdByAll(userid, senderid);
        if (contactModel != null) {
            senderHeadImg = contactModel.getHeadImg();
        } else {
            GTMessageChatModel messageChatModel = messageChatDBDal.getMsgChatTop1(senderid, userid);
            if (messageChatModel != null) {
                senderHeadImg = messageChatModel.getSenderheadurl();
            } else {
                GTPersonalInfoModel personalInfoModel = personalBll.getPersonInfoLocal(senderid);
                if (personalInfoModel != null) {
                    senderHeadImg = personalInfoModel.getHeadImg();
                } else {
                    GTMessageGroupModel messageGroupModel = messageGroupDBDal.getGroupMsgChatBysenderTop1(senderid, userid);
                    if (messageGroupModel != null) {
                        senderHeadImg = messageGroupModel.getSenderheadurl();
                    }
                }
            }
        }
        return senderHeadImg;
    }

    /**
     * 获取发送人信息（姓名、头像、类型）并填入消息包<br>
     * .<br>
     * 
     * @param messagePacketDomain
     *            the message packet domain
     */
    public void getSenderInfo(MessagePacketDomain messagePacketDomain) {
        // For a message the current user sent, the lookup is switched to the receiver, so the
        // packet describes the other party. For example, sender "100" equal to userid with touser
        // "200" resolves info for "200".
        String senderid = String.valueOf(messagePacketDomain.getSender());
        if (senderid.equals(userid)) {
            senderid = String.valueOf(messagePacketDomain.getTouser());
        }
        // The id "-1" is handled as the system sender: it gets a fixed name, an empty head url and
        // type "-1", and no table is queried.
        if (senderid.equals("-1")) {
            messagePacketDomain.setSendername("系统");
            messagePacketDomain.setSenderHeadurl("");
            messagePacketDomain.setSenderType("-1");
        } else {
            // Lookup chain: contact, local personal info, latest chat row, latest group row, then
            // remote personal info. Each step runs only when the previous one returned null, so
            // the remote call happens only after all four local sources miss.
            GTContactModel contactModel = contactDBDal.getByIdenIdByAll(userid, senderid);
            if (contactModel != null) {
                messagePacketDomain.setSendername(contactModel.getIdenName());
                messagePacketDomain.setSenderHeadurl(contactModel.getHeadImg());
                messagePacketDomain.setSenderType(contactModel.getIdenType());
            } else {
                GTPersonalInfoModel infoModel = personalBll.getPersonInfoLocal(senderid);
                if (infoModel != null) {
                    messagePacketDomain.setSendername(infoModel.getNickName());
                    messagePacketDomain.setSenderHeadurl(infoModel.getHeadImg());
                    messagePacketDomain.setSenderType(infoModel.getIdenType());
                } else {
                    // The name, head url and type copied here are the ones recorded on the
                    // sender's most recent stored chat message, which may differ from the current
                    // profile.
                    GTMessageChatModel messageChatModel = messageChatDBDal.getMsgChatTop1(senderid, userid);
                    if (messageChatModel != null) {
                        messagePacketDomain.setSendername(messageChatModel.getSendername());
                        messagePacketDomain.setSenderHeadurl(messageChatModel.getSenderheadurl());
                        messagePacketDomain.setSenderType(messageChatModel.getSendertype());
                    } else {
                        GTMessageGroupModel messageGroupModel = messageGroupDBDal.getGroupMsgChatBysenderTop1(senderid, userid);
                        if (messageGroupModel != null) {
                            messagePacketDomain.setSendername(messageGroupModel.getSendername());
                            messagePacketDomain.setSenderHeadurl(messageGroupModel.getSenderheadurl());
                            messagePacketDomain.setSenderType(messageGroupModel.getSendertype());
                        } else {
                            // Last resort: runs only when no local source knows this sender.
                            GTPersonalInfoModel personalInfoModel = personalBll.getPersonInfoRemote(senderid);
                            if (personalInfoModel != null) {
                                messagePacketDomain.setSendername(personalInfoModel.getNickName());
                                messagePacketDomain.setSenderHeadurl(personalInfoModel.getHeadImg());
                                messagePacketDomain.setSenderType(personalInfoModel.getIdenType());
                            } else {
                            	// Only the name is set to a placeholder. Head url and sender type
                            	// keep whatever values the packet already carried.
                            	messagePacketDomain.setSendername("未识别用户");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据唯一消息chatid，更新消息状态<br>
     * .<br>
     * 
     * @param msgStatus
     *            the msg status
     * @param chatid
     *            the chatid
     * @param receiver
     *            the receiver
     */
    public void updateSendMsgStatusByChatid(String msgStatus, String chatid, String receiver) {
        // Forwards to the DAL with the current user's id, so only rows belonging to this identity
        // with the given chatid and receiver are affected.
        messageChatDBDal.updateSendMsgStatusByChatid(msgStatus, chatid, receiver, userid);
    }

    /**
     * 根据唯一消息chatid，更新消息状态<br>
     * .<br>
     * 
     * @param msgStatus
     *            the msg status
     * @param chatid
     *            the chatid
     */
    public void updateMsgStatusByChatid(String msgStatus, String chatid) {
        // Same as the receiver-scoped variant, but matches on chatid and the current user only.
        messageChatDBDal.updateMsgStatusByChatid(msgStatus, chatid, userid);
    }

    /**
     * 保存最大消息游标<br>
     * .<br>
     * 
     * @param maxcuser
     *            the maxcuser
     */
    public void insertMaxNotcieMsgID(long maxcuser) {
        // Keeps the stored cursor from going backwards: an existing value is raised only when
        // maxcuser is larger. For example, stored "120" with maxcuser 100 stays "120". Any
        // exception, such as a stored version that Long.parseLong cannot parse, is printed and
        // nothing is saved.
        try {
            GTLogModel model = logBll.getModelByName("logmsgcursor");
            if (model != null) {
                long cur = Long.parseLong(model.getLogVersion());
                if (cur < maxcuser) {
                    model.setLogVersion(String.valueOf(maxcuser));
                }
            } else {
                // First call for this user: a new record is created with the given cursor as its
                // initial value.
                model = new GTLogModel();
                model.setName("logmsgcursor");
                model.setUserid(userid);
                model.setLogVersion(String.valueOf(maxcuser));
            }
            // Saved in both branches, including when the stored cursor was already higher and
            // nothing changed.
            logBll.saveLog(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息最近一条为失败状态<br>
     * .<br>
     * 
     * @param receiver
     *            the receiver
     */
    public void updateMsgStatusFaild(String receiver) {
        // Delegates to the DAL; the docs describe marking the most recent message to this receiver
        // as failed, scoped to the current user.
        messageChatDBDal.updateMsgStatusFaild(receiver, userid);
    }

    /**
     * 判断是否此ID是否已存<br>
     * .<br>
     * 
     * @param sender
     *            the sender
     * @param chatid
     *            the chatid
     * @return true, if is have chat ID
     */
    public boolean isHaveChatID(String sender, String chatid) {
        // Checks for an existing detail row with this sender and chatid under the current user,
        // for callers that need to detect an already stored message.
        return messageChatDBDal.isHaveChatID(sender, chatid, userid);
    }

    /**
     * 添加消息<br>
     * .<br>
     * 
     * @param messagePacketDomain
     *            the message packet domain
     */
    public void addChatMsg(MessagePacketDomain messagePacketDomain) {
        // 聊天列表消息
        String msg = this.getContentShow(messagePacketDomain.getSendtype(), messagePacketDomain.getMsginfo());
        // The list and notice rows are keyed by the conversation partner, so a message the user
        // sent is filed under touser. The detail row further down keeps the raw sender so the
        // message's direction is preserved.
        String sender = String.valueOf(messagePacketDomain.getSender());
        if (sender.equals(userid)) {
            sender = String.valueOf(messagePacketDomain.getTouser());
        }
        // List row type "1" marks a chat conversation and "0" a notice. getAllMessage and
        // delMessageData also handle type "2" for group rows, which this method never writes.
        GTMessageModel messageModel = new GTMessageModel();
        messageModel.setChatid(messagePacketDomain.getChatid());
        messageModel.setMsg(msg);
        messageModel.setMsgcount(messagePacketDomain.getMsgcount());
        messageModel.setBusinesstype(messagePacketDomain.getBusinesstype());
        messageModel.setName(messagePacketDomain.getSendername());
        messageModel.setType("1");
        if (messagePacketDomain.isNoticeMsg()) {
            messageModel.setType("0");
        }
        messageModel.setImgPath(messagePacketDomain.getSenderHeadurl());
        // createtime is the local insert time, while updatetime comes from the packet's own
        // timestamp.
        messageModel.setCreatetime(DcDateUtils.now());
        messageModel.setUpdatetime(messagePacketDomain.getCreatetime());
        messageModel.setSender(sender);
        messageModel.setUserid(userid);
        messageDBDal.addData(messageModel);

        // Notice messages get an extra row in the notice table whose noticeId is the packet's
        // chatid.
        if (messagePacketDomain.isNoticeMsg()) {
            GTMessageNoticeModel messageNoticeModel = new GTMessageNoticeModel();
            messageNoticeModel.setBusinesstype(messagePacketDomain.getBusinesstype());
            messageNoticeModel.setMsg(msg);
            messageNoticeModel.setBusinesstype(messagePacketDomain.getBusinesstype());
            messageNoticeModel.setName(messagePacketDomain.getSendername());
            messageNoticeModel.setImgPath(messagePacketDomain.getSenderHeadurl());
            messageNoticeModel.setCreatetime(DcDateUtils.now());
            messageNoticeModel.setNoticeId(messageModel.getChatid());
            messageNoticeModel.setUpdatetime(messagePacketDomain.getCreatetime());
            messageNoticeModel.setSender(sender);
            messageNoticeModel.setUserid(userid);
            messageNoticeModel.setAttrParams(messagePacketDomain.getAttrparams());
            messageNoticeModel.setDetails(messagePacketDomain.getDetails());
            messageNoticeModel.setMsgLinkUrl(messagePacketDomain.getMsgurl());
            messageNoticeDBDal.addData(messageNoticeModel);
        }

        // 聊天明细消息添加
        GTMessageChatModel messageChatModel = new GTMessageChatModel();
        // Detail row for the received message. Its status is "1", while rows written by
        // addSendChatMsg start at "0".
        messageChatModel.setUserid(userid);
        messageChatModel.setChatid(messagePacketDomain.getChatid());
        messageChatModel.setContent(messagePacketDomain.getMsginfo());
        messageChatModel.setReceiver(String.valueOf(messagePacketDomain.getTouser()));
        messageChatModel.setStatus("1");
        messageChatModel.setSender(String.valueOf(messagePacketDomain.getSender()));
        messageChatModel.setSendertype(messagePacketDomain.getSenderType());
        messageChatModel.setSendername(messagePacketDomain.getSendername());
        messageChatModel.setSenderheadurl(messagePacketDomain.getSenderHeadurl());
        messageChatModel.setMsgType(messagePacketDomain.getSendtype());
        // Raw attachment bytes are stored in the row. convertMessageChat later writes them out to
        // a file when one is needed.
        messageChatModel.setMsgdata(messagePacketDomain.getSenddata());
        messageChatModel.setCreatetime(messagePacketDomain.getCreatetime());
        messageChatModel.setAddtime(DcDateUtils.now());
        // Both createtime and updatetime take the packet time; addtime records when the row was
        // inserted locally.
        messageChatModel.setUpdatetime(messagePacketDomain.getCreatetime());
        messageChatModel.setMsglinkurl(messagePacketDomain.getMsgurl());
        messageChatModel.setAttrParams(messagePacketDomain.getAttrparams());
        messageChatModel.setDetails(messagePacketDomain.getDetails());
        messageChatModel.setIsNoticeMsg(messagePacketDomain.isNoticeMsg());
        messageChatModel.setBusinesstype(messagePacketDomain.getBusinesstype());
        messageChatDBDal.addData(messageChatModel);

    }

    /**
     * 根据ID更新消息状态<br>
     * .<br>
     * 
     * @param msgStatus
     *            the msg status
     * @param id
     *            the id
     */
    public void updateMsgStatusByID(String msgStatus, long id) {
        // Changes the status of the single detail row with this database id, for example the id
        // returned by addSendChatMsg.
        messageChatDBDal.updateMsgStatusByID(msgStatus, id, userid);
    }

    /**
     * 根据时间更新消息内容<br>
     * .<br>
     * 
     * @param content
     *            the content
     * @param createtime
     *            the createtime
     * @param id
     *            the id
     */
    public void updateMsgContentByCreatetime(String content, Date createtime, long id) {
        // Passes the new content together with the creation time and row id to the DAL, scoped to
        // the current user.
        messageChatDBDal.updateMsgContentByCreatetime(content, createtime, id, userid);
    }

    /**
     * 根据时间更新消息Chatid<br>
     * .<br>
     * 
     * @param chatid
     *            the chatid
     * @param createtime
     *            the createtime
     * @param id
     *            the id
     */
    public void updateMsgChatidByCreatetime(String chatid, Date createtime, long id) {
        // Lets a chatid be attached to a detail row after insert. addSendChatMsg writes its detail
        // row without one.
        messageChatDBDal.updateMsgChatidByCreatetime(chatid, createtime, id, userid);
    }

    /**
     * 添加发送的消息到DB<br>
     * .<br>
     * 
     * @param messageChatDomain
     *            the message chat domain
     * @param msgdata
     *            the msg data
     * @return the long
     */
    public long addSendChatMsg(MessageChatDomain messageChatDomain, byte[] msgdata) {
        // 用于显示在消息列表
        String msg = this.getContentShow(messageChatDomain.getMsgType(), messageChatDomain.getContent());

        // List row for an outgoing message: the chatid is empty, the unread count is 0, and the
        // sender field holds the receiver so the row is filed under the conversation partner, as
        // addChatMsg does.
        GTMessageModel messageModel = new GTMessageModel();
        messageModel.setChatid("");
        messageModel.setMsg(msg);
        messageModel.setMsgcount(0);
        messageModel.setBusinesstype(messageChatDomain.getBusinesstype());
        messageModel.setName(messageChatDomain.getSendername());
        messageModel.setType("1");
        messageModel.setImgPath(messageChatDomain.getSenderheadurl());
        messageModel.setCreatetime(messageChatDomain.getCreateTime());
        messageModel.setUpdatetime(messageChatDomain.getCreateTime());
        messageModel.setSender(messageChatDomain.getReceiver());
        messageModel.setUserid(userid);
        messageDBDal.addData(messageModel);

        GTMessageChatModel messageChatModel = new GTMessageChatModel();
        messageChatModel.setUserid(userid);
        messageChatModel.setContent(messageChatDomain.getContent());
        messageChatModel.setReceiver(messageChatDomain.getReceiver());
        // Outgoing messages start at status "0". The update methods above change it later by id or
        // chatid.
        messageChatModel.setStatus("0");
        messageChatModel.setSender(messageChatDomain.getSender());
        messageChatModel.setSendername(messageChatDomain.getSendername());
        messageChatModel.setSenderheadurl(messageChatDomain.getSenderheadurl());
        messageChatModel.setMsgType(messageChatDomain.getMsgType());
        // The bytes passed by the caller are stored next to the file path. For media types,
        // convertMessageChat writes them to a file only when no file exists at the path.
        messageChatModel.setMsgdata(msgdata);
        messageChatModel.setFilepath(messageChatDomain.getFilepath());
        messageChatModel.setCreatetime(messageChatDomain.getCreateTime());
        messageChatModel.setAddtime(messageChatDomain.getCreateTime());
        messageChatModel.setMsglinkurl(messageChatDomain.getMsglinkurl());
        // Outgoing rows carry empty attribute and detail strings rather than values from the
        // domain object.
        messageChatModel.setAttrParams("");
        messageChatModel.setDetails("");
        messageChatModel.setIsNoticeMsg(messageChatDomain.isNoticeMsg());
        messageChatModel.setBusinesstype(messageChatDomain.getBusinesstype());
        // The user's own message is stored as already read, so it never counts toward the unread
        // totals.
        messageChatModel.setReadflag(true);
        // Returns the database id of the new detail row, which callers can pass to
        // updateMsgStatusByID or the createtime-based update methods.
        return messageChatDBDal.getAddDataID(messageChatModel);
    }

    /**
     * 获取显示的内容<br>
     * .<br>
     * 
     * @param msgtype
     *            the msgtype
     * @param msg
     *            the msg
     * @return the content show
     */
    public String getContentShow(String msgtype, String msg) {
        // A null msg gives an empty string for every type. A non-null msg with a null msgtype
        // throws NullPointerException on the first equals call.
        String msg_s = "";
        if (msg != null) {
            // Type "1" is plain text and is shown as is, unless it contains "[p/" and also ".png]"
            // or ".gif]". In that case the whole preview becomes the emoji placeholder; for
            // example "hi [p/01.png]" becomes "[表情]".
            if (msgtype.equals("1")) {
                msg_s = msg;
                if (msg.indexOf("[p/") > -1 && (msg.indexOf(".png]") > -1 || msg.indexOf(".gif]") > -1)) {
                    msg_s = "[表情]";
                }
            } else if (msgtype.equals("2")) {
                msg_s = "[图片]";
            } else if (msgtype.equals("3")) {
                msg_s = "[语音]";
            } else if (msgtype.equals("4")) {
                msg_s = "[位置]";
            } else if (msgtype.equals("5")) {
                msg_s = "[视频]";
            } else if (msgtype.equals("6")) {
                msg_s = "[链接]";
            } else if (msgtype.equals("8")) {
                // Types "2" and "8" both produce the image placeholder. Type "7" returns the text
                // unchanged, and an unlisted type such as "9" falls through to the empty string.
                msg_s = "[图片]";
            } else if (msgtype.equals("7")) {
                msg_s = msg;
            }
        }
        return msg_s;
    }

    /**
     * 获取显示的时间<br>
     * .<br>
     * 1、当天显示时分（00:00）<br>
     * 2、其他显示(03月14日)<br>
     * 
     * @param date
     *            the date
     * @return the showtime
     */
    public static String getShowtime(Date date) {
        // Returned as is if formatting throws, so a failure yields an empty string.
        String showtime = "";

        try {
            // "Today" comes from the device clock at call time. Days are compared as yyyy-MM-dd
            // strings, so 09:05 today shows "09:05", and 14 March of any earlier day or year shows
            // "03月14日".
            Date todate = new Date(System.currentTimeMillis());
            String sday_date = DcDateUtils.toString(date, "yyyy-MM-dd");
            String sday_today = DcDateUtils.toString(todate, "yyyy-MM-dd");
            if (sday_date.equals(sday_today)) {
                showtime = DcDateUtils.toString(date, "HH:mm");
            } else {
                showtime = DcDateUtils.toString(date, "MM月dd日");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showtime;
    }

    /**
     * 将消息条数清零<br>
     * .<br>
     * 
     * @param messageModel
     *            the message model
     */
    public void updateMsgCount(GTMessageModel messageModel) {
        // Resets the unread count of the list row with this id to zero for the current user.
        messageDBDal.updateMsgCount(messageModel.getId(), 0, userid);
    }

    /**
     * 更新公告状态为已读<br>
     * .<br>
     * 
     * @param businessType
     *            the business type
     * @return true, if successful
     */
    public boolean updateMessageStatusRead(String businessType) {
        // Delegated to the notice business class; the boolean comes from there unchanged.
        return messageNoticeBll.updateMessageStatusRead(businessType);
    }

    /**
     * 获取所有消息对象<br>
     * .<br>
     * 
     * @return the all data
     */
    public List<GTMessageModel> getAllMessage() {
        // Group rows (type "2") have their businesstype field replaced with the group's name for
        // display. It is blanked first, so it stays empty when the group record is missing.
        // getType() must not be null for any row.
        List<GTMessageModel> lstData = messageDBDal.getAllData(userid);
        // A new DAL instance is created on each call for the group-name lookups.
        GTUserGroupDBDal groupDBDal = new GTUserGroupDBDal();
        if (lstData != null) {
            for (int i = 0; i < lstData.size(); i++) {
                GTMessageModel groupModel = lstData.get(i);
                if (groupModel.getType().equals("2")) {
                    groupModel.setBusinesstype("");
                    GTUserGroupModel userGroupModel = groupDBDal.getData(groupModel.getGroupid(), userid);
                    if (userGroupModel != null) {
                        groupModel.setBusinesstype(userGroupModel.getName());
                    }
                    lstData.set(i, groupModel);
                }
            }
        }
        return lstData;
    }

    /**
     * 获取最新的若干条消息<br>
     * .<br>
     * 
     * @param topnum
     *            the topnum
     * @return the new data
     */
    public List<GTMessageModel> getNewMessage(int topnum) {
        // Same group-name substitution as getAllMessage, but only on the topnum rows the DAL
        // returns.
        List<GTMessageModel> lstData = messageDBDal.getNewData(userid,topnum);
        GTUserGroupDBDal groupDBDal = new GTUserGroupDBDal();
        if (lstData != null) {
            for (int i = 0; i < lstData.size(); i++) {
                GTMessageModel groupModel = lstData.get(i);
                if (groupModel.getType().equals("2")) {
                    groupModel.setBusinesstype("");
                    GTUserGroupModel userGroupModel = groupDBDal.getData(groupModel.getGroupid(), userid);
                    if (userGroupModel != null) {
                        groupModel.setBusinesstype(userGroupModel.getName());
                    }
                    lstData.set(i, groupModel);
                }
            }
        }
        return lstData;
    }

    /**
     * 获取最新消息<br>
     * .<br>
     * 
     * @return the new data
     */
    public List<GTMessageModel> getMsgNewData() {
        // Passed straight through with no group-name substitution, unlike the two list methods
        // above.
        List<GTMessageModel> lstData = messageDBDal.getMsgNewData(userid);
        return lstData;
    }

    /**
     * 获取新的聊天明细，并设置为已读<br>
     * .<br>
     * 
     * @param createtime
     *            the createtime
     * @param sender
     *            the sender
     * @return the new data
     */
    public List<MessageChatDomain> getMsgNewChatData(Date createtime, String sender) {
        List<MessageChatDomain> lstData = new ArrayList<MessageChatDomain>();
        // Each row is converted before it is marked read, so the returned objects carry the read
        // flag as it was before this call. Conversion may also write media files to disk.
        List<GTMessageChatModel> lst = messageChatDBDal.getMsgNewChatData(createtime, sender, userid);
        if (lst != null) {
            for (GTMessageChatModel messageChatModel : lst) {
                lstData.add(this.convertMessageChat(messageChatModel));
                /** 设置已读 **/
                messageChatDBDal.updateMsgChatRead(messageChatModel.getId(), userid);
            }
        }
        return lstData;
    }

    /**
     * convert GTMessageChatModel to MessageChatDomain<br>
     * .<br>
     * 
     * @param messageChatModel
     *            the message chat model
     * @return the message chat domain
     */
    private MessageChatDomain convertMessageChat(GTMessageChatModel messageChatModel) {
        // Copies the stored row field by field. filepath starts empty and is set only for the
        // media and link types handled below.
        MessageChatDomain chatDomain = new MessageChatDomain();
        chatDomain.setChatid(messageChatModel.getChatid());
        chatDomain.setId(messageChatModel.getId());
        chatDomain.setBusinesstype(messageChatModel.getBusinesstype());
        chatDomain.setContent(messageChatModel.getContent());
        chatDomain.setCreatetime(messageChatModel.getCreatetime());
        chatDomain.setIsNoticeMsg(messageChatModel.isNoticeMsg());
        chatDomain.setMsglinkurl(messageChatModel.getMsglinkurl());
        chatDomain.setMsgType(messageChatModel.getMsgType());
        chatDomain.setReceiver(messageChatModel.getReceiver());
        chatDomain.setSender(messageChatModel.getSender());
        chatDomain.setSendername(messageChatModel.getSendername());
        chatDomain.setSenderheadurl(messageChatModel.getSenderheadurl());
        chatDomain.setAddtime(messageChatModel.getAddTime());
        chatDomain.setStatus(messageChatModel.getStatus());
        chatDomain.setFilepath("");
        chatDomain.setReadflag(messageChatModel.isReadflag());

        /** 图片 **/
        if (messageChatModel.getMsgType().equals("8")) {
            chatDomain.setFilepath(messageChatModel.getFilepath());
            if (!TextUtils.isEmpty(messageChatModel.getContent())) {
                chatDomain.setFilepath(messageChatModel.getContent());
            }
        }
        /** 接收图片格式化 **/
        String filepath = "";
        // Types "2" and "4" get a path from getFilePath: the stored one, or a generated per-user
        // .png. The stored bytes are written only when no file exists there, so repeated reads
        // reuse the same file.
        if (messageChatModel.getMsgType().equals("2") || messageChatModel.getMsgType().equals("4")) {
            filepath = this.getFilePath(messageChatModel.getFilepath(), messageChatModel.getMsgType(), messageChatModel.getId(), "1");

            if (!FileUtils.isFileExist(filepath)) {
                ImageUtil.saveImageFile(messageChatModel.getMsgdata(), filepath);
            }
            chatDomain.setFilepath(filepath);
        }

        /** 接收语音和视频 **/
        if (messageChatModel.getMsgType().equals("3") || messageChatModel.getMsgType().equals("5")) {
            filepath = this.getFilePath(messageChatModel.getFilepath(), messageChatModel.getMsgType(), messageChatModel.getId(), "1");
            if (!FileUtils.isFileExist(filepath)) {
                // The parent directory passed to saveFile is the text before the last "/"; for
                // "a/b/chat_5.amr" that is "a/b".
                FileUtils.saveFile(messageChatModel.getMsgdata(), filepath, filepath.substring(0, filepath.lastIndexOf("/")));
            }
            chatDomain.setFilepath(filepath);
        }

        /** 链接 **/
        if (messageChatModel.getMsgType().equals("6") && messageChatModel.getMsgdata() != null) {
            filepath = this.getFilePath(messageChatModel.getFilepath(), messageChatModel.getMsgType(), messageChatModel.getId(), "1");
            if (!FileUtils.isFileExist(filepath)) {
                ImageUtil.saveImageFile(messageChatModel.getMsgdata(), filepath);
            }
            chatDomain.setFilepath(filepath);
        }
        return chatDomain;
    }

    /**
     * 路径为空时按消息类型生成本地文件路径<br>
     * .<br>
     * 
     * @param fielpath
     *            the fielpath
     * @param msgType
     *            the msg type
     * @param id
     *            the id
     * @param type
     *            1：单聊，2：群聊
     * @return the file path
     */
    public String getFilePath(String fielpath, String msgType, long id, String type) {
        // The "2" type (group) uses the "group_" file prefix and anything else uses "chat_", so
        // single and group files with the same id get different names.
        String dirname = "chat_";
        if (type.equals("2")) {
            dirname = "group_";
        }

        String filepath = fielpath;
        // A non-empty stored path is returned unchanged. An empty one is generated from type and
        // id; for example msgType "3", id 42, type "1" gives the voice directory plus
        // "chat_42.amr". Unlisted message types give an empty string.
        if (TextUtils.isEmpty(fielpath)) {
            filepath = "";
            // Types "2", "4" and "6" all share the chat image directory and a .png name.
            if (msgType.equals("2")) {
                filepath = this.getUseridMD5Path(Consts.FILE_DIR_IMG_CHAT) + dirname + id + ".png";
            }
            if (msgType.equals("3")) {
                filepath = this.getUseridMD5Path(Consts.FILE_DIR_VOICE) + dirname + id + ".amr";
            }

            if (msgType.equals("5")) {
                filepath = this.getUseridMD5Path(Consts.FILE_DIR_VIDEO) + dirname + id + ".mp4";
            }

            if (msgType.equals("4")) {
                filepath = this.getUseridMD5Path(Consts.FILE_DIR_IMG_CHAT) + dirname + id + ".png";
            }

            if (msgType.equals("6")) {
                filepath = this.getUseridMD5Path(Consts.FILE_DIR_IMG_CHAT) + dirname + id + ".png";
            }
        }

        return filepath;
    }

    /**
     * 获得消息单个对象<br>
     * .<br>
     * 
     * @param id
     *            消息ID
     * @return the msg chat data
     */
    public GTMessageChatModel getMsgChatData(int id) {
        // Fetches one detail row by its database id, limited to the current user.
        return messageChatDBDal.getMsgChatData(id, userid);
    }

    /**
     * 删除消息<br>
     * .<br>
     * 
     * @param messageModel
     *            the message model
     * @return true, if successful
     */
    public boolean delMessageData(GTMessageModel messageModel) {
        // The deletion depends on the list row type: "1" chat, "0" notice, "2" group. Any other
        // type deletes nothing and returns false.
        if (messageModel.getType().equals("1")) {
            messageDBDal.delData(messageModel.getType(), String.valueOf(messageModel.getSender()), userid);
            // The detail rows are read before they are deleted so their ids and paths are still
            // available for removing files afterwards.
            List<GTMessageChatModel> lst = messageChatDBDal.getMsgChatAllData(messageModel.getSender(), false, userid);
            messageChatDBDal.delMsgChatDataBySender(messageModel.getSender(), false, userid);

            try {
                if (lst != null) {
                    for (GTMessageChatModel gtMessageChatModel : lst) {
                        try {
                            // The path is rebuilt with the same rule convertMessageChat uses, so
                            // generated media files are found. An exception on one file is
                            // swallowed so the remaining files are still processed.
                            String fielpath = this.getFilePath(gtMessageChatModel.getFilepath(), gtMessageChatModel.getMsgType(), gtMessageChatModel.getId(), "1");
                            if (!TextUtils.isEmpty(fielpath)) {
                                File f = new File(fielpath);
                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reports success for chat rows whatever the DAL calls or file deletes did.
            return true;
        } else if (messageModel.getType().equals("0")) {
            // For notices, the list and detail rows are removed only if the notice rows were
            // deleted successfully. Otherwise nothing else is touched and false is returned.
            if (messageNoticeBll.delMsgNoticeData(messageModel.getBusinesstype(), userid)) {
                messageDBDal.delData(messageModel.getType(), messageModel.getBusinesstype(), userid);
                messageChatDBDal.delMsgChatDataBySenderBusinesstype(messageModel.getSender(), messageModel.getBusinesstype(), userid);
                return true;
            }
            return false;
        } else if (messageModel.getType().equals("2")) {
            // Group deletion is keyed by group id. Group messages are collected first so their
            // "group_" files can be deleted after the rows are gone.
            messageDBDal.delData(messageModel.getType(), messageModel.getGroupid(), userid);
            List<GTMessageGroupModel> msgGrouplist = messageGroupDBDal.getMsgChatByGroupid(messageModel.getGroupid(), userid);
            messageGroupDBDal.delData(messageModel.getGroupid(), userid);
            try {
                if (msgGrouplist != null) {
                    for (GTMessageGroupModel gtMessageGroupModel : msgGrouplist) {
                        try {
                            String fielpath = this.getFilePath(gtMessageGroupModel.getFilepath(), gtMessageGroupModel.getMsgType(), gtMessageGroupModel.getId(), "2");
                            if (!TextUtils.isEmpty(fielpath)) {
                                File f = new File(fielpath);
                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    /**
     * 删除聊天记录消息<br>
     * .<br>
     * 
     * @param messageChatDomain
     *            the message chat domain
     * @param sender
     *            the sender
     */
    public void delChatData(MessageChatDomain messageChatDomain, String sender) {
        // Deletes one detail row, then refreshes the list row for this sender from the newest
        // remaining message. If none remains, an empty preview and a null date are written.
        messageChatDBDal.delMsgChatData(messageChatDomain.getId(), userid);

        String data = "";
        Date date = null;
        GTMessageChatModel gtMessageChatModel = messageChatDBDal.getMsgChatNewData(sender, false, userid);
        if (gtMessageChatModel != null) {
            data = this.getContentShow(gtMessageChatModel.getMsgType(), gtMessageChatModel.getContent());
            date = gtMessageChatModel.getCreatetime();
        }
        messageDBDal.updateMsgChat(sender, data, date, userid);
        // The file at the domain object's path is deleted only if it exists; a failure there is
        // printed and does not undo the row deletion.
        if (!TextUtils.isEmpty(messageChatDomain.getFilepath())) {
            try {
                File f = new File(messageChatDomain.getFilepath());
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除公告聊天数据<br>
     * .<br>
     * 
     * @param businesstype
     *            the businesstype
     * @param sender
     *            the sender
     */
    public void delMessageNoticeData(String businesstype, String sender) {
        // Removes notice and detail rows for this business type and sender. The preview is then
        // rebuilt from the newest detail row of the business type regardless of sender, or set to
        // empty with a null date when none remains.
        messageNoticeDBDal.delMsgNoticeData(businesstype, sender, userid);
        messageChatDBDal.delMsgChatDataBySenderBusinesstype(sender, businesstype, userid);

        /** 更新消息**/
        String data = "";
        Date date = null;
        GTMessageChatModel gtMessageChatModel = messageChatDBDal.getMsgChatNewDataByBusinesstype(businesstype, userid);
        if (gtMessageChatModel != null) {
            data = this.getContentShow(gtMessageChatModel.getMsgType(), gtMessageChatModel.getContent());
            date = gtMessageChatModel.getCreatetime();
        }
        messageDBDal.updateMsgNotice(businesstype, data, date, userid);
    }

    /**
     * 获取明细数据<br>
     * .<br>
     * 
     * @param createtime
     *            时间
     * @param sender
     *            发送者
     * @param type
     *            是否公告消息
     * @param num
     *            条数
     * @return the msg chat data
     */
    public List<MessageChatDomain> getMsgChatData(Date createtime, String sender, boolean type, int num) {
        // The DAL list is added in reverse order: a list returned as [c, b, a] comes out as [a, b,
        // c]. Each row goes through convertMessageChat, which may write media files.
        List<MessageChatDomain> lstData = new ArrayList<MessageChatDomain>();
        List<GTMessageChatModel> lst = messageChatDBDal.getMsgChatData(createtime, sender, type, userid, num);
        if (lst != null) {
            for (int i = lst.size() - 1; i >= 0; i--) {
                lstData.add(this.convertMessageChat(lst.get(i)));
            }
        }
        return lstData;
    }

    /**
     * 替换路径里面的人员<br>
     * .<br>
     * 
     * @param path
     *            the path
     * @return the useridmd5 path
     */
    private String getUseridMD5Path(String path) {
        // Every occurrence of the literal "userid" in the directory template is replaced with the
        // MD5 of the current user id, giving each identity its own file directories.
        String MD5Userid = MD5Generator.getMD5(userid);
        return path.replace("userid", MD5Userid);
    }

    /**
     * 根据chatid查询消息状态<br>
     * .<br>
     * 
     * @param receiver
     *            the receiver
     * @param chatid
     *            the chatid
     * @return the status
     */
    public String getStatusByChatID(String receiver, String chatid) {
        // The current user's id is passed to two parameters of the DAL call, alongside the
        // receiver and chatid.
        return messageChatDBDal.getStatusByChatID(receiver, userid, userid, chatid);
    }

    /************************************************************************************** 以下为消息列表 **/

    /**
     * 获取公告列表集合<br>
     * .<br>
     * 
     * @param businessType
     *            the business type
     * @return the list data
     */
    public List<GTMessageNoticeModel> getMsgNoticeListData(String businessType) {
        // Notice rows for one business type under the current user.
        return messageNoticeDBDal.getMsgNoticeListData(businessType, userid);
    }

    /**
     * 获取公告列表数量<br>
     * .<br>
     * 
     * @param businessType
     *            the business type
     * @return the count
     */
    public long getMsgNoticeListCount(String businessType) {
        // Count of notice rows for one business type under the current user.
        return messageNoticeDBDal.getMsgNoticeListCount(businessType, userid);
    }

    /**
     * 删除公告聊天数据<br>
     * .<br>
     * 
     * @param businessType
     *            the businessType
     * @param sender
     *            the sender
     * @param lst
     *            the list
     */
    public void delMessageNoticeData(String businessType, String sender, ArrayList lst) {
        // Deletes only the detail rows identified by lst, whose element type is whatever the DAL
        // expects. The notice table is not touched here. The list row preview is then rebuilt as
        // in the two-argument overload.
        messageChatDBDal.delMsgNoticeChatData(lst, userid);

        /** 更新消息**/
        String data = "";
        Date date = null;
        GTMessageChatModel gtMessageChatModel = messageChatDBDal.getMsgChatNewDataByBusinesstype(businessType, userid);
        if (gtMessageChatModel != null) {
            data = this.getContentShow(gtMessageChatModel.getMsgType(), gtMessageChatModel.getContent());
            date = gtMessageChatModel.getCreatetime();
        }
        messageDBDal.updateMsgNotice(businessType, data, date, userid);
    }

    /**
     * 获取未读数量<br>
     * .<br>
     * 
     * @return the weidu data
     */
    public int getWeiduData() {
        // Unread total across this user's list rows, as computed by the DAL.
        return messageDBDal.getWeiduData(userid);
    }

    /**
     * 初始化聊天缺省人员消息<br>
     * .<br>
     */
    public void initTempData() {
        // Seeds sample rows only when the DAL reports zero messages for "1", so the samples are
        // written once until that count returns to zero.
        long count = messageChatDBDal.getMsgDataCount("1", userid);
        if (count == 0) {
            List<GTMessageChatModel> lst = new ArrayList<GTMessageChatModel>();
            // The first three samples are from sender "1" to the user and use fixed timestamps.
            // Every seeded row uses the user id as its chatid and receives status "1".
            GTMessageChatModel one = new GTMessageChatModel();
            one.setContent("1982年，第一张电脑笑脸诞生\n今天，人们已经习惯用它来表达心情\n现在，您也可以在这里\n用:-)来传达一个微笑的表情");
            one.setUserid(userid);
            one.setChatid(userid);
            one.setReceiver(userid);
            one.setSender("1");
            one.setStatus("1");
            one.setMsgType("1");
            one.setAddtime(DcDateUtils.toDate("2017-05-18 08:08:08", "yyyy-MM-dd HH:mm:ss"));
            one.setCreatetime(DcDateUtils.toDate("2017-05-18 08:08:08", "yyyy-MM-dd HH:mm:ss"));
            lst.add(one);

            GTMessageChatModel t4 = new GTMessageChatModel();
            t4.setContent("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1496484795814&di=2361b1aa887f89f2b054f9bf1f958474&imgtype=0&src=http%3A%2F%2Fpic.58pic.com%2F58pic%2F13%2F72%2F89%2F46d58PICZU4_1024.jpg");
            t4.setUserid(userid);
            t4.setChatid(userid);
            t4.setReceiver(userid);
            t4.setSender("1");
            t4.setStatus("1");
            // Type "8" with the image address in content; convertMessageChat uses that content as
            // the file path.
            t4.setMsgType("8");
            t4.setAddtime(DcDateUtils.toDate("2017-06-01 10:18:18", "yyyy-MM-dd HH:mm:ss"));
            t4.setCreatetime(DcDateUtils.toDate("2017-06-01 10:18:18", "yyyy-MM-dd HH:mm:ss"));
            lst.add(t4);

            GTMessageChatModel two = new GTMessageChatModel();
            two.setContent("同学们，六一儿童节快乐！");
            two.setUserid(userid);
            two.setChatid(userid);
            two.setReceiver(userid);
            two.setSender("1");
            two.setStatus("1");
            two.setMsgType("1");
            two.setAddtime(DcDateUtils.toDate("2017-06-01 18:18:18", "yyyy-MM-dd HH:mm:ss"));
            two.setCreatetime(DcDateUtils.toDate("2017-06-01 18:18:18", "yyyy-MM-dd HH:mm:ss"));
            lst.add(two);

            GTMessageChatModel three = new GTMessageChatModel();
            three.setContent("老师，辛苦了！");
            three.setUserid(userid);
            three.setChatid(userid);
            // The only sample going from the user to "1". It is stamped with the current time, so
            // it is the newest of the four.
            three.setReceiver("1");
            three.setSender(userid);
            three.setStatus("1");
            three.setMsgType("1");
            three.setAddtime(DcDateUtils.now());
            three.setCreatetime(DcDateUtils.now());
            lst.add(three);

            // All four rows are written in one DAL call.
            messageChatDBDal.saveOrUpdate(lst);
        }
    }

    /**
     * 获取消息明细未读数量<br>
     * .<br>
     * 
     * @param sender
     *            the sender
     * @return the msg chat unread
     */
    public long getMsgChatUnread(String sender) {
        // Number of unread detail rows from this sender under the current user.
        return messageChatDBDal.getMsgChatUnread(sender, userid);
    }

    /**
     * 获取消息明细未读首条ID<br>
     * .<br>
     * 
     * @param sender
     *            the sender
     * @return the msg chat unread first ID
     */
    public GTMessageChatModel getMsgChatUnreadFirstID(String sender) {
        // Returns the first unread detail row from this sender, or whatever the DAL returns when
        // none is unread.
        return messageChatDBDal.getMsgChatUnreadFirstID(sender, userid);
    }

    /**
     * 更新明细未读为已读<br>
     * .<br>
     * 
     * @param sender
     *            the sender
     */
    public void updateMsgChatAllRead(String sender) {
        // Marks every detail row from this sender as read for the current user.
        messageChatDBDal.updateMsgChatAllRead(sender, userid);
    }

    /**
     * 根据添加时间查找明细数据<br>
     * .<br>
     * 
     * @param addtime
     *            the addtime
     * @param sender
     *            the sender
     * @param type
     *            是否公告消息
     * @return the msg chat data
     */
    public List<MessageChatDomain> getMsgChatDataByAddTime(Date addtime, String sender, boolean type) {
        // Same reversal and conversion as the createtime-based getMsgChatData, but rows are
        // selected by add time.
        List<MessageChatDomain> lstData = new ArrayList<MessageChatDomain>();
        List<GTMessageChatModel> lst = messageChatDBDal.getMsgChatDataByAddTime(addtime, sender, type, userid);
        if (lst != null) {
            for (int i = lst.size() - 1; i >= 0; i--) {
                lstData.add(this.convertMessageChat(lst.get(i)));
            }
        }
        return lstData;
    }

    /**
     * 根据最新的人员信息，更新消息记录<br>
     * .<br>
     * 
     * @param personalModel
     *            最新的人员信息
     * @param groupid
     *            the groupid
     */
    public void updateMsgByIdenId(GTPersonalInfoModel personalModel, String groupid) {
        // The same personal info is applied to both the list table and the group message table, so
        // names and head images match in both.
        messageDBDal.updateMsgByIdenId(personalModel, userid,groupid);
        messageGroupDBDal.updateMsgByIdenId(personalModel, userid,groupid);
    }

}

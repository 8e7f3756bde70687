/*
 * Stores and reads group chat messages for the logged-in user by combining two tables: the summary
 * rows handled by GTMessageDBDal and the per-message history rows handled by GTMessageGroupDBDal.
 * The user id is read once from the application context in the constructor, and most queries and
 * writes are limited to it. Incoming packets go through addGroupChatMsg and outgoing ones through
 * addSendChatMsg; each first writes a summary row and then a history row. Read methods turn
 * history rows into MessageChatDomain objects through convertMessageChat, which also writes an
 * attachment's bytes to disk the first time its file is missing.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.smack.domain.MessagePacketDomain;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.FileUtils;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.yeb.dbdal.GTMessageDBDal;
import com.dranovan.yeb.dbdal.GTMessageGroupDBDal;
import com.dranovan.yeb.dbmodel.GTMessageGroupModel;
import com.dranovan.yeb.dbmodel.GTMessageModel;
import com.dranovan.yeb.domain.MessageChatDomain;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GTMessageGroupBll {
    /**
     * Built when the field is declared, unlike the other collaborators, which the constructor
     * creates from the supplied Context.
     */
    GTMessageGroupDBDal messageGroupDBDal = new GTMessageGroupDBDal();
    GTMessageBll messageBll;
    GTMessageDBDal messageDBDal;
    /**
     * Stays null when the application context has no "identityId" parameter; every user-scoped DAL
     * call then receives null.
     */
    private String userid;
    private Context context;
    /**
     * Used only by addGroupChatMsg to flag messages whose resolved sender is in the special-focus
     * list.
     */
    GTSpecialFocusBll specialFocusBll;//特别关注业务

    public GTMessageGroupBll(Context con) {
        messageBll = new GTMessageBll(con);
        messageDBDal = new GTMessageDBDal();
        specialFocusBll = new GTSpecialFocusBll(con);
        // The application context must be a DcAndroidContext, otherwise this cast throws
        // ClassCastException.
        DcAndroidContext context = (DcAndroidContext) con
                .getApplicationContext();
        // The null check comes before toString so that a missing parameter leaves userid null
        // instead of throwing.
        if (context.getParam("identityId") != null) {
            this.userid = context.getParam("identityId").toString();
        }
        this.context = con;
    }

    /**
     * 更新一条数据的状态
     *
     * @param updatestatus
     * @param chatid
     */
    public void updateMsgStatusByChatid(String groupid, String updatestatus,
                                        String chatid) {
        // The DAL takes the status first and the group second, so the first two arguments are
        // swapped here.
        messageGroupDBDal.updateMsgStatusByChatid(updatestatus, groupid,
                chatid, this.userid);
    }

    /**
     * 判断是否存在chatid
     *
     * @param chatid
     * @return
     */
    public boolean isHaveChatID(String groupid, String chatid) {

        return messageGroupDBDal.isHaveChatID(groupid, chatid, this.userid);
    }

    /**
     * 添加一条消息数据
     *
     * @param data
     */
    public void addGroupChatMsg(MessagePacketDomain data) {
        // Any exception, including a DAL failure, is logged and swallowed. If the history insert
        // fails after the summary insert, the summary row is left without its history row.
        try {
            String msg = messageBll.getContentShow(data.getSendtype(),
                    data.getMsginfo());
            // String.valueOf turns a null sender into "null" rather than throwing. When the packet
            // is the current user's own echo, the counterpart is stored instead; for example,
            // sender 42 with userid "42" stores the touser value.
            String sender = String.valueOf(data.getSender());
            if (sender.equals(this.userid)) {
                sender = String.valueOf(data.getTouser());
            }
            // 向通知主表添加一条数据
            GTMessageModel chatModel = new GTMessageModel();
            chatModel.setChatid(data.getChatid());
            chatModel.setMsg(msg);
            chatModel.setMsgcount(data.getMsgcount());
            chatModel.setBusinesstype(data.getBusinesstype());// 业务类型
            chatModel.setName(data.getSendername());// 消息对应用户
            chatModel.setType("2");// 1 一对一 2 一对多
            chatModel.setImgPath("");
            // createtime records the local insert time, while updatetime keeps the packet's own
            // time.
            chatModel.setCreatetime(DcDateUtils.now());
            chatModel.setUpdatetime(data.getCreatetime());
            chatModel.setSender(sender);// 消息对应用户ID 头像获取用
            chatModel.setUserid(userid);// 当前登陆用户
            chatModel.setGroupid(data.getGroupid());
            messageDBDal.addData(chatModel);
            // 向群消息历史记录表添加记录
            GTMessageGroupModel groupMessage = new GTMessageGroupModel();
            groupMessage.setUserid(userid);
            groupMessage.setContent(data.getMsginfo());// 文本消息，图片路径，录音路径
            groupMessage.setStatus("1");// 0 已发送 1已读
            groupMessage.setSender(sender);
            groupMessage.setSendername(data.getSendername());
            groupMessage.setSenderheadurl(data.getSenderHeadurl());
            groupMessage.setMsgType(data.getSendtype());
            groupMessage.setMsgdata(data.getSenddata());
            groupMessage.setCreatetime(data.getCreatetime());
            groupMessage.setUpdatetime(data.getCreatetime());
            groupMessage.setAddtime(DcDateUtils.now());
            groupMessage.setMsglinkurl(data.getMsgurl());
            groupMessage.setAttrParams(data.getAttrparams());
            groupMessage.setDetails(data.getDetails());
            groupMessage.setGroupid(data.getGroupid());
            groupMessage.setSendertype(data.getSenderType());
            // The flag is computed from the resolved sender, so an echoed own message is checked
            // against the touser value.
            groupMessage.setTbgzflag(specialFocusBll
                    .isHaveSpecialFocus(sender));
            this.addData(groupMessage);
        } catch (Exception ex) {
            Log.e("zhxychat", "处理群消息失败:" + ex.getMessage());
        }
    }

    /**
     * 添加群成员操作信息
     *
     * @param content
     * @param groupName
     * @param groupId
     */
    public void addGroupAddMsg(String content, String groupName, String groupId) {
        // 向通知主表添加一条数据
        GTMessageModel chatModel = new GTMessageModel();
        // The chat id comes from the current time's string form, so two calls made within the same
        // timestamp produce equal ids.
        chatModel.setChatid(DcDateUtils.now().toString());
        chatModel.setMsg(content);
        chatModel.setMsgcount(0);
        chatModel.setBusinesstype(groupName);// 业务类型
        chatModel.setName(groupName);// 消息对应用户
        chatModel.setType("2");// 1 一对一 2 一对多
        chatModel.setImgPath("");
        chatModel.setCreatetime(DcDateUtils.now());
        chatModel.setUpdatetime(DcDateUtils.now());
        // Unlike addGroupChatMsg, this writes only a summary row; no history row is added for the
        // membership notice.
        chatModel.setSender("-1");// 消息对应用户ID 头像获取用 -1 为系统消息
        chatModel.setUserid(userid);// 当前登陆用户
        chatModel.setGroupid(groupId);
        messageDBDal.addData(chatModel);
    }

    /**
     * 添加一条群消息
     *
     * @param obj
     */
    public void addData(GTMessageGroupModel obj) {
        messageGroupDBDal.addData(obj);
    }

    /**
     * 删除群消息
     *
     * @param groupId
     */
    public void delGroupMessage(String groupId) {
        // Type "2" matches the group type written on summary rows, so only this group's summary is
        // removed before its history rows.
        messageDBDal.delData("2", groupId, this.userid);
        messageGroupDBDal.delData(groupId, this.userid);
    }

    /**
     * 删除群消息
     *
     * @param data
     * @param groupId
     */
    public void delGroupChatData(MessageChatDomain data, String groupId) {
        // The delete must run before the lookup below, so the newest remaining message becomes the
        // summary text. If the group is now empty, the summary gets "" and a null time.
        messageGroupDBDal.delGroupMsgChatData(data.getId(), this.userid);
        String msg = "";
        Date createTime = null;
        GTMessageGroupModel messageChat = messageGroupDBDal
                .getGroupMsgChatNewData(groupId, this.userid);
        if (messageChat != null) {
            msg = this.messageBll.getContentShow(messageChat.getMsgType(),
                    messageChat.getContent());
            createTime = messageChat.getCreatetime();
        }
        messageDBDal.updateMsgGroupChat(groupId, msg, createTime, this.userid);
        // 删除发送数据文件
        if (!TextUtils.isEmpty(data.getFilepath())) {
            try {
                File tempFile = new File(data.getFilepath());
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 根据最后的时间获取group聊天信息
     *
     * @param lastTime
     * @param groupId
     * @return
     */
    public List<MessageChatDomain> getGroupMsgNewChatData(Date lastTime,
                                                          String groupId) {
        // 返回给前台的数据结构
        List<MessageChatDomain> rebackdata = new ArrayList<MessageChatDomain>();
        // Each returned row is marked read one id at a time after it is converted, so the returned
        // objects still carry the read flag the rows had before this call.
        List<GTMessageGroupModel> mData = messageGroupDBDal
                .getGroupMsgNewChatData(lastTime, groupId, this.userid);
        if (mData != null) {
            for (GTMessageGroupModel obj : mData) {
                MessageChatDomain objclone = this.convertMessageChat(obj);
                rebackdata.add(objclone);
                // 更新为读
                this.messageGroupDBDal.updateGroupMsgChatRead(obj.getId(),
                        this.userid);
            }
        }
        return rebackdata;
    }

    /**
     * 获取群聊天记录
     *
     * @param lastTime
     * @param groupId
     * @param rowNum
     * @return
     */
    public List<MessageChatDomain> getGroupMsgChatData(Date lastTime,
                                                       String groupId, int rowNum) {
        // 返回给前台的数据结构
        List<MessageChatDomain> rebackdata = new ArrayList<MessageChatDomain>();
        List<GTMessageGroupModel> mData = messageGroupDBDal
                .getGroupMsgChatData(lastTime, groupId, this.userid, rowNum);
        if (mData != null) {
            // Walks the DAL list backwards, so the result is in reverse DAL order; for example,
            // DAL [c, b, a] becomes [a, b, c].
            for (int i = mData.size() - 1; i >= 0; i--) {
                GTMessageGroupModel obj = mData.get(i);
                MessageChatDomain objclone = this.convertMessageChat(obj);
                rebackdata.add(objclone);
            }
        }
        return rebackdata;
    }

    /**
     * Copies the display fields, fixes receiver and filepath to "" and marks the item as a group
     * message. Then, depending on the message type, it fills filepath and may write the bytes to
     * disk. A null message type throws NullPointerException.
     */
    private MessageChatDomain convertMessageChat(GTMessageGroupModel obj) {
        MessageChatDomain objclone = new MessageChatDomain();
        objclone.setChatid(obj.getChatid());
        objclone.setId(obj.getId());
        objclone.setContent(obj.getContent());
        objclone.setCreatetime(obj.getCreatetime());
        objclone.setMsglinkurl(obj.getMsglinkurl());
        objclone.setMsgType(obj.getMsgType());
        objclone.setReceiver("");
        objclone.setSender(obj.getSender());
        objclone.setSendername(obj.getSendername());
        objclone.setSenderheadurl(obj.getSenderheadurl());
        objclone.setSendertype(obj.getSendertype());
        objclone.setAddtime(obj.getAddTime());
        objclone.setStatus(obj.getStatus());
        objclone.setGroup(true);
        objclone.setFilepath("");
        objclone.setTbgzflag(obj.isTbgzflag());
        objclone.setReadflag(obj.isReadflag());
        // For type "8", non-empty content overrides the stored filepath.
        if (obj.getMsgType().equals("8")) {
            objclone.setFilepath(obj.getFilepath());
            if (!TextUtils.isEmpty(obj.getContent())) {
                objclone.setFilepath(obj.getContent());
            }
        }
        String filePath;
        // Types "2" and "4" are written with ImageUtil. The file is written only if it does not
        // exist yet, so later loads reuse the file already on disk.
        if (obj.getMsgType().equals("2") || obj.getMsgType().equals("4")) {
            // 0 收到 1 发送
            filePath = this.messageBll.getFilePath(obj.getFilepath(),
                    obj.getMsgType(), obj.getId(), "1");
            if (!FileUtils.isFileExist(filePath)) {
                ImageUtil.saveImageFile(obj.getMsgdata(), filePath);
            }
            objclone.setFilepath(filePath);
        }
        // 为文件类型
        if (obj.getMsgType().equals("3") || obj.getMsgType().equals("5")) {
            filePath = this.messageBll.getFilePath(obj.getFilepath(),
                    obj.getMsgType(), obj.getId(), "1");
            if (!FileUtils.isFileExist(filePath)) {
                FileUtils.saveFile(obj.getMsgdata(), filePath,
                        filePath.substring(0, filePath.lastIndexOf("/")));
            }
            objclone.setFilepath(filePath);
        }
        // 为图片类
        if (obj.getMsgType().equals("6") && obj.getMsgdata() != null) {
            filePath = this.messageBll.getFilePath(obj.getFilepath(),
                    obj.getMsgType(), obj.getId(), "1");
            if (!FileUtils.isFileExist(filePath)) {
                ImageUtil.saveImageFile(obj.getMsgdata(), filePath);
            }
            objclone.setFilepath(filePath);
        }
        return objclone;
    }

    /**
     * 根据ID更新群消息发送状态
     *
     * @param checkstatus
     * @param msgid
     */
    public void updateGroupMsgStatusByID(String checkstatus, long msgid) {
        // msgid is the row id returned by addSendChatMsg.
        this.messageGroupDBDal.updateGroupMsgStatusByID(checkstatus, msgid,
                this.userid);
    }

    /**
     * 根据createtime 更新内容
     *
     * @param content
     * @param createtime
     * @param groupId
     */
    public void updateGroupMsgContentByCreatetime(String content,
                                                  Date createtime, long groupId) {
        // Finds the row by its creation time within the group and user. addSendChatMsg stores
        // data.getCreateTime() as createtime, so the same Date identifies that row.
        this.messageGroupDBDal.updateGroupMsgContentByCreatetime(content,
                createtime, groupId, this.userid);
    }

    /**
     * 根据createtime 更新chatid
     *
     * @param chatid
     * @param createtime
     * @param groupId
     */
    public void updateGroupMsgChatidByCreatetime(String chatid,
                                                 Date createtime, long groupId) {
        this.messageGroupDBDal.updateGroupMsgChatidByCreatetime(chatid,
                createtime, groupId, this.userid);
    }

    /**
     * 添加发送的消息
     *
     * @param data
     * @param groupId
     */
    public long addSendChatMsg(MessageChatDomain data, String groupId,
                               byte[] filebyte) {
        // The summary row stores the receiver in its sender column and leaves the chat id empty.
        String msg = messageBll.getContentShow(data.getMsgType(),
                data.getContent());
        // 向通知主表添加一条数据
        GTMessageModel chatModel = new GTMessageModel();
        chatModel.setChatid("");
        chatModel.setMsg(msg);
        chatModel.setMsgcount(0);
        chatModel.setBusinesstype(data.getBusinesstype());// 业务类型
        chatModel.setName(data.getSendername());// 消息对应用户
        chatModel.setType("2");// 1 一对一 2 一对多
        chatModel.setImgPath("");
        chatModel.setCreatetime(data.getCreateTime());
        chatModel.setUpdatetime(data.getCreateTime());
        chatModel.setSender(data.getReceiver());// 消息对应用户ID 头像获取用 -1 为系统消息
        chatModel.setUserid(userid);// 当前登陆用户
        chatModel.setGroupid(groupId);
        messageDBDal.addData(chatModel);
        GTMessageGroupModel chatobj = new GTMessageGroupModel();
        chatobj.setUserid(userid);
        chatobj.setContent(data.getContent());// 文本消息，图片路径，录音路径
        // Outgoing rows start with status "0", while received rows are stored with "1".
        chatobj.setStatus("0");// 0 保存草稿 1吧消息发送出去
        chatobj.setSender(data.getSender());
        chatobj.setSendername(data.getSendername());
        chatobj.setSenderheadurl(data.getSenderheadurl());

        chatobj.setMsgType(data.getMsgType());
        chatobj.setMsgdata(filebyte);
        chatobj.setFilepath(data.getFilepath());
        chatobj.setCreatetime(data.getCreateTime());
        chatobj.setAddtime(data.getCreateTime());
        chatobj.setMsglinkurl(data.getMsglinkurl());
        chatobj.setAttrParams("");
        chatobj.setDetails("");
        chatobj.setGroupid(groupId);
        // Marked read because the message was sent by the current user.
        chatobj.setReadflag(true);
        // Returns the id the DAL reports for the new history row; callers can pass it to
        // updateGroupMsgStatusByID and the other id-based updates.
        return this.messageGroupDBDal.getAddDataID(chatobj);
    }

    public String getStatusByGroupChatID(String groupid, String chatid) {
        // The DAL order is group, user, chat id, which differs from this method's parameters.
        return this.messageGroupDBDal.getStatusByGroupChatID(groupid,
                this.userid, chatid);
    }

    /**
     * 更新状态根据chatid
     *
     * @param updatestatus
     * @param chatid
     */
    public void updateMsgStatusByChatid(String updatestatus, String chatid) {
        // This overload matches by chat id and user only, with no group filter.
        this.messageGroupDBDal.updateMsgStatusByChatid(updatestatus, chatid,
                this.userid);

    }

    /**
     * 更新消息发送失败
     *
     * @param lastid
     */
    public void updateMsgStatusFaild(String lastid) {
        // Marks the row named by lastid as failed, limited to the current user.
        this.messageGroupDBDal.updateMsgStatusFaild(lastid, this.userid);
    }

    /**
     * 获取群特别关注中最新的一条数据
     *
     * @param groupid
     * @return
     */
    public GTMessageGroupModel getGroupMsgTbgzFirstData(String groupid) {
        // Returns the newest special-focus row of the group, as the DAL method name says.
        return this.messageGroupDBDal.getGroupMsgTbgzFirstData(groupid,
                this.userid);
    }

    /**
     * 获取特别关注数量
     *
     * @param groupid
     * @return
     */
    public long getGroupMsgTbgzDataCount(String groupid) {
        // Counts the special-focus rows of the group for the current user.
        return this.messageGroupDBDal.getGroupMsgTbgzDataCount(groupid,
                this.userid);
    }

    /**
     * 群消息未读取数量
     *
     * @return
     */
    public long getGroupMsgChatUnread(String groupid) {
        // Counts unread group messages for the current user.
        return this.messageGroupDBDal
                .getGroupMsgChatUnread(groupid, this.userid);
    }

    /**
     * 根据群ID获取群最新标识数据
     *
     * @param groupid
     * @return
     */
    public GTMessageGroupModel getGroupMsgChatUnreadFirstID(String groupid) {
        return this.messageGroupDBDal.getGroupMsgChatUnreadFirstID(groupid,
                this.userid);
    }

    /**
     * 获取群特别关注未读列表
     *
     * @param groupid
     * @return
     */
    public List<GTMessageGroupModel> getUnreadGroupMsgTbgzList(String groupid) {
        // Returns the special-focus rows the DAL considers unread.
        return this.messageGroupDBDal.getUnreadGroupMsgTbgzList(groupid,
                this.userid);
    }

    /**
     * 获取群特别关注根据关键字
     *
     * @param groupid
     * @param keyString
     * @return
     */
    public List<GTMessageGroupModel> getGroupMsgTbgzListByKey(String groupid,
                                                              String keyString) {
        // keyString is passed through unchanged for the DAL to match against.
        return this.messageGroupDBDal.getGroupMsgTbgzListByKey(groupid,
                this.userid, keyString);
    }

    /**
     * 根据群ID获取历史
     *
     * @param groupid
     * @return
     */
    public List<GTMessageGroupModel> getReadGroupMsgTbgzList(String groupid) {
        return this.messageGroupDBDal.getReadGroupMsgTbgzList(groupid,
                this.userid);
    }

    /**
     * 群聊天窗口打开后全部更新为已读
     *
     * @param groupid
     */
    public void updateGroupMsgChatAllRead(String groupid) {
        // Marks every history row of the group read for the current user in one DAL call.
        this.messageGroupDBDal.updateGroupMsgChatAllRead(groupid, this.userid);
    }

    /**
     * 获取群聊天历史记录
     *
     * @param lastTime
     * @param groupId
     * @return
     */
    public List<MessageChatDomain> getGroupMsgChatDataByAddTime(Date lastTime,
                                                                String groupId) {
        // 返回给前台的数据结构
        List<MessageChatDomain> rebackdata = new ArrayList<MessageChatDomain>();
        // Uses the same backwards walk as getGroupMsgChatData, reversing the DAL order.
        List<GTMessageGroupModel> mData = this.messageGroupDBDal
                .getGroupMsgChatDataByAddTime(lastTime, groupId, this.userid);
        if (mData != null) {
            for (int i = mData.size() - 1; i >= 0; i--) {
                GTMessageGroupModel obj = mData.get(i);
                MessageChatDomain objclone = this.convertMessageChat(obj);
                rebackdata.add(objclone);
            }
        }
        return rebackdata;
    }

    /**
     * 保存数据
     *
     * @param groupMsgData
     */
    public void save(List<GTMessageGroupModel> groupMsgData) {
        // saveOrUpdate receives no userid, so rows keep whatever userid they already carry.
        this.messageGroupDBDal.saveOrUpdate(groupMsgData);
    }

    /**
     * 保存数据
     *
     * @param groupMsgData
     */
    public void save(GTMessageGroupModel groupMsgData) {
        this.messageGroupDBDal.saveOrUpdate(groupMsgData);
    }

    public List<MessageChatDomain> getAfterMsgById(long lastid, String groupId) {
        // lastid must refer to an existing row, because its add time is read on the next line
        // without a null check.
        GTMessageGroupModel lastModel = messageGroupDBDal.get(GTMessageGroupModel.class, lastid);
        List<MessageChatDomain> rebackdata = new ArrayList<MessageChatDomain>();
        // Fetches the group's rows relative to that message's add time and converts them in
        // reverse DAL order.
        List<GTMessageGroupModel> mData = this.messageGroupDBDal
                .getAfterMsgById(groupId, lastModel.getAddTime(), this.userid);
        if (mData != null && mData.size() > 0) {
            for (int i = mData.size() - 1; i >= 0; i--) {
                GTMessageGroupModel obj = mData.get(i);
                MessageChatDomain objclone = this.convertMessageChat(obj);
                rebackdata.add(objclone);
            }
        }
        return rebackdata;
    }

}

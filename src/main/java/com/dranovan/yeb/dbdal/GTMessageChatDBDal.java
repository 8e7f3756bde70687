/*
 * Stores, looks up, counts, updates and deletes chat and notice messages (GTMessageChatModel rows)
 * through the inherited xUtils db manager. Each query, update and delete is limited to one owner
 * by the userid column. Conversation queries match a contact in either direction with a grouped
 * (sender = X OR receiver = X) condition. An orderBy flag of true sorts by addtime newest first,
 * so findFirst returns the latest row. Every method catches the database exception, prints it, and
 * returns its default value (null, 0, false or an empty string) instead of throwing.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTMessageChatModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GTMessageChatDBDal extends GTBaseDBDal {
    // 添加新数据
    public void addData(GTMessageChatModel info) {
        try {
            // A save failure is swallowed, so callers get no sign that nothing was stored.
            db.save(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //顶部
    public GTMessageChatModel getMsgChatTop1(String sender, String userid){
        GTMessageChatModel model = null;
        try {
            // Newest non-notice row exchanged with the contact in either direction, or null if
            // there is none.
            model = db.selector(GTMessageChatModel.class)
                    .where("userid", "=", userid)
                    .and(WhereBuilder.b("sender", "=", sender).or("receiver", "=", sender))
                    .and("isnoticemsg", "=", false)
                    .orderBy("addtime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return model;
    }

    // 添加新数据 获取自增ID
    public long getAddDataID(GTMessageChatModel info) {
        long _id = 0;
        try {
            // The generated id is read back by querying for the same userid, receiver, sender and
            // createtime. If several rows share those four values, the id comes from whichever row
            // findFirst returns.
            db.save(info);
            //保存成功
            GTMessageChatModel ia  = db.selector(GTMessageChatModel.class)
                    .where("userid", "=", info.getUserid())
                    .and("receiver", "=", info.getReceiver())
                    .and("sender", "=", info.getSender())
                    .and("createtime", "=", info.getCreatetime()).findFirst();
            // The result stays 0 when nothing matches or the save fails, so callers cannot tell a
            // failure from a missing id.
            if(ia!=null)
                _id = ia.getId();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return _id;
    }

    public void updateMsgChatidByCreatetime(String chatid,Date creatertime,long id,String userid){
        try {
            // The createtime, id and userid must all match, so a stale createtime updates nothing
            // even when the id is right.
            db.update(GTMessageChatModel.class, WhereBuilder.b("createtime", "=", creatertime)
                            .and("id", "=", id).and("userid", "=", userid),
                    new KeyValue("chatid", chatid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateMsgContentByCreatetime(String message,Date creatertime,long id,String userid){
        try {
            db.update(GTMessageChatModel.class, WhereBuilder.b("createtime", "=", creatertime)
                            .and("id", "=", id).and("userid", "=", userid),
                    new KeyValue("content", message));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateMsgStatusByID(String status,long id,String userid){
        try {
            db.update(GTMessageChatModel.class, WhereBuilder.b("id", "=", id)
                    .and("userid", "=", userid),
                    new KeyValue("status", status));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateSendMsgStatusByChatid(String status,String chatid,String receiver,String userid){
        try {
            // This is narrower than updateMsgStatusByChatid: only rows with the given chatid sent
            // to this receiver are updated.
            db.update(GTMessageChatModel.class, WhereBuilder.b("chatid", "=", chatid)
                            .and("receiver", "=", receiver)
                    .and("userid", "=", userid),
                    new KeyValue("status", status));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateMsgStatusByChatid(String status,String chatid,String userid){
        try {
            db.update(GTMessageChatModel.class, WhereBuilder.b("chatid", "=", chatid)
                            .and("userid", "=", userid),
                    new KeyValue("status", status));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void updateMsgStatusFaild(String receiver,String userid){
        try {
            // Only the owner's own outgoing rows to this receiver that still have status "0" are
            // moved to "2". Rows with other status values are left alone.
            db.update(GTMessageChatModel.class, WhereBuilder.b("status", "=", "0"
                                    ).and("userid", "=", userid)
                            .and("sender", "=", userid).and("receiver", "=", receiver),
                    new KeyValue("status", "2"));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public boolean isHaveChatID(String sender,String chatid,String userid){
        try {
            // Requires receiver = userid, so only messages the owner received from this sender
            // count, not ones the owner sent.
            long c = db.selector(GTMessageChatModel.class)
                    .where("receiver", "=", userid)
                    .and("sender", "=", sender)
                    .and("chatid", "=", chatid)
                    .and("userid", "=", userid)
                    .count();
            if(c>0)return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isHaveNoticeChatID(String chatid,String userid){
        try {
            // Same check as isHaveChatID but without the sender filter, so any received row with
            // this chatid counts.
            long c = db.selector(GTMessageChatModel.class)
                    .where("receiver", "=", userid)
                    .and("chatid", "=", chatid)
                    .and("userid", "=", userid).count();
            if(c>0)return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //获取一条数据
    public GTMessageChatModel getMsgChatData(int id,String userid){
        GTMessageChatModel model = null;
        try {
            // The id match selects at most one row, so the ordering does not change the result.
            model = db.selector(GTMessageChatModel.class)
                    .where("userid", "=", userid)
                    .and("id", "=", id)
                    .orderBy("addtime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return model;
    }

    // 删除与该联系人的所有消息
    public void delMsgChatDataBySender(String sender, boolean isnoticemsg,String userid) {
        try {
            // When isnoticemsg is false this deletes the chat history with the contact, and when
            // it is true it deletes the notices. Rows of the other kind are kept.
            db.delete(GTMessageChatModel.class,
                    WhereBuilder.b("userid", "=", userid)
                            .and("isnoticemsg", "=", isnoticemsg)
                            .and(WhereBuilder.b("receiver", "=", sender).or("sender", "=", sender)));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //删除指定类型通知
    public void delMsgChatDataBySenderBusinesstype(String sender,String businesstype,String userid){
        try {
            // Restricted to notice rows (isnoticemsg = true) of one businesstype for this contact.
            db.delete(GTMessageChatModel.class,
                    WhereBuilder.b("userid", "=", userid)
                            .and("businesstype", "=", businesstype)
                            .and("isnoticemsg", "=", true)
                            .and(WhereBuilder.b("receiver", "=", sender).or("sender", "=", sender)));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 删除单条消息
    public void delMsgChatData(long id,String userid) {
        try {
            db.delete(GTMessageChatModel.class,
                    WhereBuilder.b("id", "=", id)
                            .and("userid", "=", userid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //批量删除通知
    public void delMsgNoticeChatData(ArrayList ids,String userid){
        try {
            // Each element is turned into an int through toString. For example, "17" deletes row
            // 17, but a non-numeric or null element throws, which ends the loop and leaves the
            // rows already deleted gone.
            for(int i=0;i<ids.size();i++){
                int _id = Integer.parseInt(ids.get(i).toString());
                delMsgChatData(_id,userid);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    // 根据sender 、isnoticemsg 获取消息
    public List<GTMessageChatModel> getMsgChatAllData(String sender, boolean isnoticemsg,String userid) {
        List<GTMessageChatModel> list = null;
        try {
            // The full conversation of one kind, newest first.
            list = db.selector(GTMessageChatModel.class)
                    .where("userid", "=", userid)
                    .and(WhereBuilder.b("sender", "=", sender)
                            .or("receiver", "=", sender))
                    .and("isnoticemsg", "=", isnoticemsg)
                    .orderBy("addtime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //获取最新一条数据
    public GTMessageChatModel getMsgChatNewData(String sender, boolean isnoticemsg,String userid) {
        GTMessageChatModel info = null;
        try {
            // Same filter as getMsgChatAllData, but only the newest row is returned.
            info = db.selector(GTMessageChatModel.class)
                    .where("userid", "=", userid)
                    .and("isnoticemsg", "=", isnoticemsg)
                    .and(WhereBuilder.b("sender", "=", sender)
                            .or("receiver", "=", sender))
                    .orderBy("addtime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return info;
    }

    //按通知类型获取最新一条数据
    public GTMessageChatModel getMsgChatNewDataByBusinesstype(String businesstype,String sender,String userid){
        GTMessageChatModel info = null;
        try {
            // With no contact filter, the two-argument overload below returns the newest notice of
            // this type from any contact.
            info = db.selector(GTMessageChatModel.class)
                    .where("userid", "=", userid)
                    .and("businesstype", "=", businesstype)
                    .and("isnoticemsg", "=", true)
                    .and(WhereBuilder.b("sender", "=", sender)
                            .or("receiver", "=", sender))
                    .orderBy("addtime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return info;
    }

    //按通知类型获取最新一条数据
    public GTMessageChatModel getMsgChatNewDataByBusinesstype(String businesstype,String userid){
        GTMessageChatModel info = null;
        try {
            info = db.selector(GTMessageChatModel.class)
                    .where("userid", "=", userid)
                    .and("isnoticemsg", "=", true)
                    .and("businesstype", "=", businesstype)
                    .orderBy("addtime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 根据addtime 获取聊天记录
     *
     */
    public List<GTMessageChatModel> getMsgChatData(Date addtime, String sender,boolean isnoticemsg,String userid,
                                          int rowNum) {
        List<GTMessageChatModel> list = null;
        try {
            // Pages backwards: passing the addtime of the oldest row already shown with rowNum 20
            // returns the next 20 strictly older rows, newest first. Rows with exactly that
            // addtime are excluded.
            list = db.selector(GTMessageChatModel.class)
                    .where("userid", "=", userid)
                    .and("addtime", "<", addtime)
                    .and("isnoticemsg", "=", isnoticemsg)
                    .and(WhereBuilder.b("sender", "=", sender)
                            .or("receiver", "=", sender)).orderBy("addtime", true)
                    .limit(rowNum).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    public List<GTMessageChatModel> getMsgChatUserData(String userid,
                                                   int rowNum) {
        List<GTMessageChatModel> list = null;
        try {
            // The owner's latest rowNum rows across all contacts and both kinds, newest first.
            list = db.selector(GTMessageChatModel.class).where("userid", "=", userid)
                    .orderBy("addtime", true)
                    .limit(rowNum).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //获取addtime 之后的聊天记录
    public List<GTMessageChatModel> getMsgNewChatData(Date addtime,String sender,String userid){
        List<GTMessageChatModel> list = null;
        try {
            // Rows strictly newer than addtime, oldest first (flag false), with no isnoticemsg
            // filter, so notices are included too.
            list = db.selector(GTMessageChatModel.class).where("userid", "=", userid).and("addtime",
                    ">", addtime).and(WhereBuilder.b("sender", "=", sender)
                    .or("receiver", "=", sender)).orderBy("addtime", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //根据chatid 获取发送状态
    public String getStatusByChatID(String receiver,String sender,String userid,String chatid){
        // The status is read from the first row that matches all four fields. An empty string
        // means no row matched or the query failed.
        String status = "";
        try {
            GTMessageChatModel info = db.selector(GTMessageChatModel.class)
                    .where("userid", "=", userid)
                    .and("receiver", "=", receiver)
                    .and("sender", "=", sender)
                    .and("chatid", "=", chatid).findFirst();
            if(info!=null)
                status = info.getStatus();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return status;
    }

    // 根据sender 获取消息条数
    public long getMsgDataCount(String sender,String userid) {
        long count = 0;
        try {
            // Counts both directions and both kinds. The orderBy has no effect on the count.
            count = db.selector(GTMessageChatModel.class).where("userid", "=", userid)
                    .and(WhereBuilder.b("sender", "=", sender)
                            .or("receiver", "=", sender)).orderBy("addtime", false).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    //修改消息状态为已读
    public void updateMsgChatRead(long id,String userid){
        try {
            db.update(GTMessageChatModel.class, WhereBuilder.b("id", "=", id)
                            .and("userid", "=", userid),
                    new KeyValue("readflag", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取未读信息数
    public long getMsgChatUnread(String sender,String userid){
        // Only incoming rows (sender = contact) that are not notices and have readflag false are
        // counted.
        long count = 0;
        try {
            count = db.selector(GTMessageChatModel.class)
                    .where("userid", "=", userid)
                    .and("sender", "=", sender).and("isnoticemsg", "=", false).and("readflag", "=", false).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    //获取第一条未读数据
    public GTMessageChatModel getMsgChatUnreadFirstID(String sender,String userid){
        GTMessageChatModel model = null;
        try {
            // Ascending order (flag false), so this is the oldest unread incoming row. Unlike
            // getMsgChatUnread, notices are not excluded.
            model = db.selector(GTMessageChatModel.class)
                    .where("userid", "=", userid)
                    .and("sender", "=", sender).and("readflag","=",false).orderBy("addtime",false).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return model;
    }

    //修改消息状态为已读 sender 根据联系人信息修改为已读
    public void updateMsgChatAllRead(String sender,String userid){
        try {
            // Marks every incoming row from this sender as read, notices included, so the count
            // from getMsgChatUnread drops to 0 for that contact.
            db.update(GTMessageChatModel.class, WhereBuilder.b("sender", "=", sender)
                            .and("userid", "=", userid),
                    new KeyValue("readflag", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取>=某一时间的数据
    public List<GTMessageChatModel> getMsgChatDataByAddTime(Date addtime, String sender,boolean isnoticemsg,String userid) {
        List<GTMessageChatModel> list = null;
        try {
            // The lower bound is inclusive (>=), unlike the strict bounds in getMsgChatData and
            // getMsgNewChatData, so the row at addtime itself is returned, newest first.
            list = db.selector(GTMessageChatModel.class).where("userid", "=", userid)
                    .and("addtime", ">=", addtime)
                    .and("isnoticemsg", "=", isnoticemsg)
                    .and(WhereBuilder.b("sender", "=", sender)
                            .or("receiver", "=", sender)).orderBy("addtime", true)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
}

/*
 * Reads and writes group chat message rows through the inherited xUtils db handle, and every query
 * and update is narrowed by the owning local user id. Messages enter through addData or
 * getAddDataID, and the returned local row id is then used to update status, chatid, content or
 * the read flag. Updates keyed by chatid change only rows the user sent. Paging helpers select
 * rows before or after a given addtime. The tbgzflag, tbgzRead and tbgzDel columns hold a read and
 * delete state for flagged rows that is separate from readflag. Every method catches DbException
 * and falls back to null, 0, false, an empty string or doing nothing, so callers must accept these
 * defaults.
 */
package com.dranovan.yeb.dbdal;

import android.util.Log;

import com.dranovan.yeb.dbmodel.GTMessageGroupModel;
import com.dranovan.yeb.dbmodel.GTPersonalInfoModel;

import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 群消息DBDal
 */
public class GTMessageGroupDBDal extends GTBaseDBDal {

    /**
     * 新增数据
     *
     * @param messageGroupModel
     */
    public void addData(GTMessageGroupModel messageGroupModel) {
        try {
            // A failed insert is only logged here and the caller gets no signal, unlike
            // getAddDataID, which reports failure as 0.
            db.save(messageGroupModel);
        } catch (DbException e) {
            e.printStackTrace();
            Log.e("zhxychat", "新增群消息失败:" + e.getMessage());
        }
    }

    /**
     * 更新消息中发送方的信息
     *
     * @param gtPersonalInfoModel 消息发送的用户
     * @param userid              用户ID
     * @param groupid             群ID
     */
    public void updateMsgByIdenId(GTPersonalInfoModel gtPersonalInfoModel, String userid, String groupid) {
        try {
            // Backfills the sender name, type and head image only on this sender's rows that still
            // carry the placeholder name "未识别用户". Rows that already hold a real name are left
            // alone, and once the name has changed a repeat call matches no rows.
            db.update(GTMessageGroupModel.class,
                    WhereBuilder.b("sender", "=", gtPersonalInfoModel.getPersonalId()).
                            and("userid", "=", userid).and("groupid", "=", groupid)
                            .and("sendername", "=", "未识别用户"),
                    new KeyValue("sendername", gtPersonalInfoModel.getNickName()),
                    new KeyValue("sendertype", gtPersonalInfoModel.getIdenType()),
                    new KeyValue("senderheadurl", gtPersonalInfoModel.getHeadImg()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息发送状态：根据CHATID
     *
     * @param status  发送状态
     * @param chatid  消息CHATID
     * @param groupid 组ID
     * @param userid  用户ID
     */
    public void updateMsgStatusByChatid(String status, String groupid, String chatid, String userid) {
        try {
            // Matches only rows the user sent, because sender and userid are both compared with
            // the user id. An incoming message with the same chatid keeps its status.
            db.update(GTMessageGroupModel.class,
                    WhereBuilder.b("chatid", "=", chatid).
                            and("groupid", "=", groupid).and("sender", "=", userid)
                            .and("userid", "=", userid),
                    new KeyValue("status", status));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有此条数据
     *
     * @param groupid 群ID
     * @param chatid  消息ID
     * @param userid  用户ID
     * @return
     */
    public boolean isHaveChatID(String groupid, String chatid, String userid) {
        try {
            // Counts the rows rather than loading them. Any count above zero, including duplicates
            // of one chatid, yields true, and a database error is reported as false, the same as
            // "not present".
            long count = db.selector(GTMessageGroupModel.class).
                    where("groupid", "=", groupid).and("chatid", "=", chatid)
                    .and("userid", "=", userid).count();
            if (count > 0)
                return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 删除数据
     *
     * @param groupid 组ID
     * @param userid  用户ID
     */
    public void delData(String groupid, String userid) {
        try {
            // Removes the user's whole local history for the group, including rows flagged through
            // the tbgz columns.
            db.delete(GTMessageGroupModel.class, WhereBuilder.b("groupid", "=", groupid).and("userid", "=", userid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据组ID获取组消息
     *
     * @param groupid
     * @return
     */
    public List<GTMessageGroupModel> getMsgChatByGroupid(String groupid, String userid) {
        List<GTMessageGroupModel> messageGrouplist = null;
        try {
            // The rows are not ordered and not limited, and null is returned if the query throws.
            messageGrouplist = db.selector(GTMessageGroupModel.class).where("groupid", "=", groupid).and("userid", "=", userid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageGrouplist;
    }

    /**
     * 根据发送者ID获取最新一条群组消息
     *
     * @param sender 发送者ID
     * @param userid 用户ID
     * @return
     */
    public GTMessageGroupModel getGroupMsgChatBysenderTop1(String sender, String userid) {
        GTMessageGroupModel messageGroupModel = null;
        try {
            // orderBy with true sorts descending, so findFirst returns this sender's row with the
            // latest addtime across all groups, or null if there is none.
            messageGroupModel = db.selector(GTMessageGroupModel.class).where("sender", "=", sender)
                    .and("userid", "=", userid).orderBy("addtime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageGroupModel;
    }

    /**
     * 根据时间、行数获取消息
     *
     * @param addtime 时间
     * @param groupid 组ID
     * @param userid  用户ID
     * @param rowNum  行数
     * @return
     */
    public List<GTMessageGroupModel> getGroupMsgChatData(Date addtime, String groupid, String userid, int rowNum) {
        List<GTMessageGroupModel> messageGroupModelList = null;
        try {
            // Loads one page of older history: rows strictly before addtime, newest first, at most
            // rowNum of them. For example, with rowNum 20 and a boundary of 10:00, the 20 rows
            // closest before 10:00 come back with the 9:59 row first. The list is newest first, so
            // an oldest-first display needs it reversed.
            messageGroupModelList = db.selector(GTMessageGroupModel.class).where("userid", "=", userid)
                    .and("addtime", "<", addtime).and("groupid", "=", groupid)
                    .orderBy("addtime", true).limit(rowNum).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageGroupModelList;
    }

    /**
     * 根据时间、组ID获取该时间之后的消息
     *
     * @param addtime 时间
     * @param groupid 组ID
     * @param userid  用户ID
     * @return
     */
    public List<GTMessageGroupModel> getGroupMsgNewChatData(Date addtime, String groupid, String userid) {
        List<GTMessageGroupModel> messageModelList = null;
        try {
            // Returns rows strictly after addtime, oldest first because the descending flag is
            // false, with no limit. A row whose addtime equals the boundary is left out, unlike
            // getGroupMsgChatDataByAddTime.
            messageModelList = db.selector(GTMessageGroupModel.class).where("userid", "=", userid)
                    .and("addtime", ">", addtime).and("groupid", "=", groupid).orderBy("addtime", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageModelList;
    }

    /**
     * 根据消息ID删除数据
     *
     * @param id     消息ID
     * @param userid 用户ID
     */
    public void delGroupMsgChatData(long id, String userid) {
        try {
            // Deletes by local row id. Including userid means a matching id that belongs to
            // another user's row is not removed.
            db.delete(GTMessageGroupModel.class, WhereBuilder.b("id", "=", id).and("userid", "=", userid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据组ID获取最新消息
     *
     * @param groupid 组ID
     * @param userid  用户ID
     * @return
     */
    public GTMessageGroupModel getGroupMsgChatNewData(String groupid, String userid) {
        GTMessageGroupModel messageGroupModel = null;
        try {
            // Returns the group's newest row by addtime for this user, or null when the group has
            // no rows.
            messageGroupModel = db.selector(GTMessageGroupModel.class).where("userid", "=", userid)
                    .and("groupid", "=", groupid).orderBy("addtime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageGroupModel;
    }

    /**
     * 根据消息ID更新数据状态
     *
     * @param status 状态
     * @param id     更新ID
     * @param userid 用户ID
     */
    public void updateGroupMsgStatusByID(String status, long id, String userid) {
        try {
            // Keyed only by local row id and user, so it also works on rows whose chatid has not
            // been set yet.
            db.update(GTMessageGroupModel.class, WhereBuilder.b("id", "=", id).
                            and("userid", "=", userid),
                    new KeyValue("status", status));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据ID和创建时间更新消息ID（CHATID）
     *
     * @param chatid     消息ID
     * @param createtime 创建时间
     * @param id         ID
     * @param userid     用户ID
     */
    public void updateGroupMsgChatidByCreatetime(String chatid, Date createtime, long id, String userid) {
        try {
            // Both createtime and id must match, so an id that points at a row with a different
            // createtime updates nothing.
            db.update(GTMessageGroupModel.class, WhereBuilder.b("createtime", "=", createtime).
                            and("id", "=", id)
                            .and("userid", "=", userid),
                    new KeyValue("chatid", chatid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据ID和创建时间更新消息内容CONTENT
     *
     * @param context    消息内容
     * @param createtime 创建时间
     * @param id         ID
     * @param userid     用户ID
     */
    public void updateGroupMsgContentByCreatetime(String context, Date createtime, long id, String userid) {
        try {
            // Uses the same createtime plus id match as the chatid update and changes only the
            // content column.
            db.update(GTMessageGroupModel.class, WhereBuilder.b("createtime", "=", createtime).
                            and("id", "=", id)
                            .and("userid", "=", userid),
                    new KeyValue("content", context));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存消息并返回其数据库ID
     *
     * @param messageGroupModel 群消息
     * @return 新增数据的ID，失败时为0
     */
    public long getAddDataID(GTMessageGroupModel messageGroupModel) {
        try {
            // After the save, the new row is found again by user, group, sender and createtime
            // instead of being read from the model.
            db.save(messageGroupModel);
            // If two rows share these four values, findFirst may return either row's id, so
            // createtime is what tells messages from one sender apart here.
            GTMessageGroupModel msgGR = db.selector(GTMessageGroupModel.class)
                    .where("userid", "=", messageGroupModel.getUserid())
                    .and("groupid", "=", messageGroupModel.getGroupid())
                    .and("sender", "=", messageGroupModel.getSender())
                    .and("createtime", "=", messageGroupModel.getCreatetime())
                    .findFirst();
            // Returns 0 when the row cannot be found or when the save or the lookup throws, so 0
            // means failure, as the method doc states.
            if (msgGR != null)
                return msgGR.getId();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据组ID和CHATID和发送者ID获取状态
     *
     * @param groupid 组ID
     * @param userid  用户ID
     * @param chatid  消息ID
     * @return
     */
    public String getStatusByGroupChatID(String groupid, String userid, String chatid) {
        GTMessageGroupModel messageGroupModel = null;
        try {
            // Looks only at rows the user sent. No match and a database error both return an empty
            // string.
            messageGroupModel = db.selector(GTMessageGroupModel.class).where("userid", "=", userid)
                    .and("groupid", "=", groupid).and("sender", "=", userid)
                    .and("chatid", "=", chatid).findFirst();
            if (messageGroupModel != null)
                return messageGroupModel.getStatus();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据CHATID更新消息状态
     *
     * @param status 消息状态
     * @param chatid 消息ID
     * @param userid 用户ID
     */
    public void updateMsgStatusByChatid(String status, String chatid, String userid) {
        try {
            // Unlike the four-argument overload, this one ignores groupid, so every row the user
            // sent with this chatid gets the status, in any group.
            db.update(GTMessageGroupModel.class,
                    WhereBuilder.b("chatid", "=", chatid).
                            and("userid", "=", userid).and("sender", "=", userid),
                    new KeyValue("status", status));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息状态为失败状态
     *
     * @param groupid 组ID
     * @param userid  用户ID
     */
    public void updateMsgStatusFaild(String groupid, String userid) {
        try {
            // Turns every row with status "0" that this user sent in the given group into status
            // "2".
            db.update(GTMessageGroupModel.class,
                    WhereBuilder.b("status", "=", "0").
                            and("userid", "=", userid).and("sender", "=", userid)
                            .and("groupid", "=", groupid),
                    new KeyValue("status", "2"));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据组ID获取数据总条数
     *
     * @param groupid 组ID
     * @param userid  用户ID
     * @return
     */
    public long getGroupMsgDataCount(String groupid, String userid) {
        long count = 0;
        try {
            // Counts every row of the group for this user, whatever its read or tbgz state. The
            // orderBy has no effect on a count, and 0 is returned on error.
            count = db.selector(GTMessageGroupModel.class).where("userid", "=", userid)
                    .and("groupid", "=", groupid).orderBy("addtime", false).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    //未读组消息
    public List<GTMessageGroupModel> getUnreadGroupMsgTbgzList(String groupId, String userId) {
        List<GTMessageGroupModel> list = null;
        try {
            // Returns flagged rows that are neither read nor deleted under the tbgz columns,
            // newest first. These columns are separate from the readflag used by the chat unread
            // methods.
            list = db.selector(GTMessageGroupModel.class).where("userid", "=", userId).and("tbgzflag", "=", true)
                    .and("tbgzRead", "=", false).and("groupid", "=", groupId).and("tbgzDel", "=", false)
                    .orderBy("addtime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<GTMessageGroupModel> getGroupMsgTbgzListByKey(String groupid, String userid, String keyString) {
        List<GTMessageGroupModel> list = null;
        try {
            // The keyword is wrapped in % on both sides and matched against either content or
            // sendername. The two LIKE tests are joined by OR inside their own bracketed group, so
            // the user, flag, group and delete conditions still apply to both. Rows come newest
            // first, and tbgzRead descending only breaks ties between equal addtimes. Any % or _
            // in the keyword acts as a SQL wildcard.
            list = db.selector(GTMessageGroupModel.class).where("userid", "=", userid)
                    .and("tbgzflag", "=", true).and("groupid", "=", groupid)
                    .and("tbgzDel", "=", false)
                    .and(WhereBuilder.b().or("content", "like", "%" + keyString + "%")
                            .or("sendername", "like", "%" + keyString + "%"))
                    .orderBy("addtime", true).orderBy("tbgzRead", true).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<GTMessageGroupModel> getAfterMsgById(String id, Date addtime, String userId) {
        List<GTMessageGroupModel> models = null;
        try {
            // The id argument is compared with the groupid column. Rows at or after addtime are
            // included, newest first, with no limit.
            models = db.selector(GTMessageGroupModel.class).where("userid", "=", userId)
                    .and("addtime", ">=", addtime).and("groupid", "=", id).orderBy("addtime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return models;
    }

    //已读组消息
    public List<GTMessageGroupModel> getReadGroupMsgTbgzList(String id, String userId) {
        List<GTMessageGroupModel> list = null;
        try {
            // Uses the same filters as the unread tbgz list except that tbgzRead is true, newest
            // first.
            list = db.selector(GTMessageGroupModel.class).where("userid", "=", userId).and("tbgzflag", "=", true)
                    .and("tbgzRead", "=", true).and("tbgzDel", "=", false)
                    .and("groupid", "=", id).orderBy("addtime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //未读组消息条数
    public long getGroupMsgTbgzDataCount(String id, String userId) {
        long count = 0;
        try {
            // Uses the same filter as getUnreadGroupMsgTbgzList, so the count equals that list's
            // size if no rows change in between.
            count = db.selector(GTMessageGroupModel.class).where("userid", "=", userId).and("tbgzflag", "=", true)
                    .and("tbgzRead", "=", false).and("tbgzDel", "=", false).and("groupid", "=", id).orderBy("addtime", false).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    //获取第一条未读通知
    public GTMessageGroupModel getGroupMsgTbgzFirstData(String id, String userId) {
        GTMessageGroupModel messageGroupModel = null;
        try {
            // Descending addtime makes findFirst return the most recent unread, undeleted flagged
            // row in the group, or null if there is none.
            messageGroupModel = db.selector(GTMessageGroupModel.class).where("userid", "=", userId)
                    .and("tbgzflag", "=", true).and("tbgzRead", "=", false)
                    .and("tbgzDel", "=", false).and("groupid", "=", id).orderBy("addtime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageGroupModel;
    }

    /**
     * 将组消息设为已读
     *
     * @param id     ID
     * @param userid 用户ID
     */
    public void updateGroupMsgChatRead(long id, String userid) {
        try {
            // Sets readflag, the column counted by getGroupMsgChatUnread, and leaves tbgzRead
            // unchanged.
            db.update(GTMessageGroupModel.class, WhereBuilder.b("id", "=", id).
                            and("userid", "=", userid),
                    new KeyValue("readflag", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取组消息未读数量
     *
     * @param groupid
     * @param userid
     * @return
     */
    public long getGroupMsgChatUnread(String groupid, String userid) {
        long count = 0;
        try {
            // Counts rows whose readflag is false whoever sent them, so the user's own messages
            // are counted too if they were never marked read.
            count = db.selector(GTMessageGroupModel.class).where("userid", "=", userid)
                    .and("groupid", "=", groupid).and("readflag", "=", false).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取组消息第一条未读数据
     *
     * @param groupid
     * @param userid
     * @return
     */
    public GTMessageGroupModel getGroupMsgChatUnreadFirstID(String groupid, String userid) {
        GTMessageGroupModel messageChatModel = null;
        try {
            // Ascending addtime makes findFirst return the oldest unread row in the group, or null
            // when every row is read.
            messageChatModel = db.selector(GTMessageGroupModel.class).where("userid", "=", userid)
                    .and("groupid", "=", groupid).and("readflag", "=", false).orderBy("addtime", false).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageChatModel;
    }

    /**
     * 组消息设置已全部读取状态
     *
     * @param groupid
     * @param userid
     */
    public void updateGroupMsgChatAllRead(String groupid, String userid) {
        try {
            // Marks every row of the group for this user as read in one statement, without
            // checking the current readflag.
            db.update(GTMessageGroupModel.class, WhereBuilder.b("groupid", "=", groupid).
                            and("userid", "=", userid),
                    new KeyValue("readflag", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据时间、组ID获取数据
     *
     * @param addtime 时间
     * @param groupid 组ID
     * @param userid  用户ID
     * @return
     */
    public List<GTMessageGroupModel> getGroupMsgChatDataByAddTime(Date addtime, String groupid, String userid) {
        List<GTMessageGroupModel> messageModelList = null;
        try {
            // The boundary is inclusive (>=) and rows come newest first, so the row whose addtime
            // equals the argument is returned too.
            messageModelList = db.selector(GTMessageGroupModel.class).where("userid", "=", userid)
                    .and("addtime", ">=", addtime).and("groupid", "=", groupid).orderBy("addtime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageModelList;
    }
}

/*
 * Stores system notice rows per user and business type through the inherited xUtils db handle.
 * Notices are inserted one at a time, listed or counted per business type, paged backwards by
 * updatetime or fetched forward after the newest known updatetime, and removed by type, by type
 * and sender, or by notice id. Read state is kept in a string column, readFlag: rows holding "0"
 * count as unread, and marking a notice read writes "1". Database errors are printed and turned
 * into false, null, 0 or no change.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTMessageNoticeModel;

import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 系统通知DBDal
 */
public class GTMessageNoticeDBDal extends GTBaseDBDal {

    /**
     * 新增一条系统通知信息
     *
     * @param messageHeadlineModel
     * @return true：表示成功，false：表示失败
     */
    public boolean addData(GTMessageNoticeModel messageHeadlineModel) {
        try {
            // Returns true only when save completes without a DbException.
            db.save(messageHeadlineModel);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除消息数据：业务类型
     *
     * @param businesstype 业务类型
     * @param userid       用户ID
     */
    public void delMsgNoticeData(String businesstype, String userid) {
        try {
            // Removes every notice of this business type for the user from any sender. The
            // three-argument overload narrows this to one sender.
            db.delete(GTMessageNoticeModel.class, WhereBuilder.b("businesstype", "=", businesstype)
                    .and("userid", "=", userid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除消息数据：业务类型
     *
     * @param businesstype 业务类型
     * @param sender       发送者
     * @param userid       用户ID
     */
    public void delMsgNoticeData(String businesstype, String sender, String userid) {
        try {
            db.delete(GTMessageNoticeModel.class, WhereBuilder.b("businesstype", "=", businesstype)
                    .and("sender", "=", sender)
                    .and("userid", "=", userid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除消息数据：通知ID
     *
     * @param noticeId 通知ID
     * @param userid   用户ID
     */
    public void delMsgNoticeDataByNoticeId(String noticeId, String userid) {
        try {
            db.delete(GTMessageNoticeModel.class, WhereBuilder.b("noticeId", "=", noticeId)
                    .and("userid", "=", userid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取消息通知：根据业务类型
     *
     * @param businesstype 业务类型
     * @param userid       用户ID
     */
    public List<GTMessageNoticeModel> getMsgNoticeListData(String businesstype, String userid) {
        List<GTMessageNoticeModel> messageNoticeModelList = null;
        try {
            // No ordering is applied, so the rows come back in whatever order the database returns
            // them.
            messageNoticeModelList = db.selector(GTMessageNoticeModel.class).where("userid", "=", userid)
                    .and("businesstype", "=", businesstype).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageNoticeModelList;
    }

    /**
     * 获取消息通知：根据消息更新时间、业务类型、每次获取条数
     *
     * @param businesstype     业务类型
     * @param minMsgCreatetime 最小消息创建时间
     * @param limit            每次获取条数
     * @param userId           用户ID
     * @return
     */
    public List<GTMessageNoticeModel> getMsgNoticeListByUpdateTime(String businesstype, Date minMsgCreatetime, int limit, String userId) {
        List<GTMessageNoticeModel> messageNoticeModelList = null;
        try {
            // Pages backwards: rows whose updatetime is strictly before the boundary, newest
            // first, at most limit rows starting at the first match. The boundary is compared with
            // updatetime even though the parameter is named after createtime. With limit 15 and 40
            // older rows, feeding each page's oldest updatetime back in gives pages of 15, 15 and
            // 10.
            messageNoticeModelList = db.selector(GTMessageNoticeModel.class).where("updatetime", "<", minMsgCreatetime)
                    .and("userId", "=", userId)
                    .and("businesstype", "=", businesstype)
                    .orderBy("updatetime", true).limit(limit).offset(0).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageNoticeModelList;
    }

    /**
     * 获取未读消息通知：根据业务类型
     *
     * @param businesstype 业务类型
     * @param userid       用户ID
     * @return
     */
    public List<GTMessageNoticeModel> getUnReadMsgNoticeListData(String businesstype, String userid) {
        List<GTMessageNoticeModel> messageNoticeModelList = null;
        try {
            // Unread means readFlag equal to the string "0". Rows are returned oldest first by
            // createtime, because the descending flag is false.
            messageNoticeModelList = db.selector(GTMessageNoticeModel.class).where("userid", "=", userid)
                    .and("readFlag", "=", "0")
                    .and("businesstype", "=", businesstype).orderBy("createtime", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageNoticeModelList;
    }

    /**
     * 获取消息通知数量：根据业务类型
     *
     * @param businesstype 业务类型
     * @param userid       用户ID
     * @return
     */
    public long getMsgNoticeListCount(String businesstype, String userid) {
        long count = 0;
        try {
            // Counts every notice of the type for the user, read or unread.
            count = db.selector(GTMessageNoticeModel.class).where("userid", "=", userid)
                    .and("businesstype", "=", businesstype).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取未读消息通知数量：根据业务类型
     *
     * @param businesstype
     * @param userid
     * @return
     */
    public long getUnReadMsgNoticeListCount(String businesstype, String userid) {
        long count = 0;
        try {
            // Uses the same filter as getUnReadMsgNoticeListData, so the count equals that list's
            // size.
            count = db.selector(GTMessageNoticeModel.class).where("userid", "=", userid)
                    .and("readFlag", "=", "0")
                    .and("businesstype", "=", businesstype).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 根据消息ID更新消息已读标识
     *
     * @param noticeId 消息ID
     */
    public void updateMsgNoticeReadFlag(String noticeId) {
        try {
            // Matches on noticeId alone with no user or type filter, so every row that shares the
            // id is set to "1".
            db.update(GTMessageNoticeModel.class, WhereBuilder.b("noticeId", "=", noticeId),
                    new KeyValue("readFlag", "1"));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新所有消息通知为已读
     *
     * @param businesstype 业务类型
     * @param userId       用户ID
     */
    public void updateAllMsgNoticeReadFlag(String businesstype, String userId) {
        try {
            // Only rows still at "0" are rewritten, so rows holding any other readFlag value keep
            // it.
            db.update(GTMessageNoticeModel.class, WhereBuilder.b("userId", "=", userId)
                            .and("businesstype", "=", businesstype)
                            .and("readFlag", "=", "0"),
                    new KeyValue("readFlag", "1"));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新所有消息通知为已读：未读Ids
     *
     * @param noticeIds
     */
    public void updateAllMsgNoticeReadFlag(List<String> noticeIds) {
        try {
            // Uses an SQL IN over the given ids, and only rows still at "0" are changed.
            db.update(GTMessageNoticeModel.class, WhereBuilder.b("noticeId", "in", noticeIds)
                            .and("readFlag", "=", "0"),
                    new KeyValue("readFlag", "1"));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取消息新数据:根据消息最后更新时间、业务类型
     *
     * @param lastMsgUpdatetime 最新消息更新时间
     * @param bussType          业务类型
     * @param userid            用户ID
     * @return
     */
    public List<GTMessageNoticeModel> getMsgNewData(Date lastMsgUpdatetime, String bussType, String userid) {
        List<GTMessageNoticeModel> messageNoticeModelList = null;
        try {
            // Syncs forward: rows strictly newer than lastMsgUpdatetime, oldest first, because
            // orderBy without a flag sorts ascending.
            messageNoticeModelList = db.selector(GTMessageNoticeModel.class).where("userid", "=", userid)
                    .and("updatetime", ">", lastMsgUpdatetime).and("businesstype", "=", bussType).orderBy("updatetime").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageNoticeModelList;
    }
}

/*
 * Manages per-user notice rows whose ignore and newflag columns split them into ignored and
 * not-ignored sets and new and older sets. The list methods return rows newest first by
 * updatetime, except getMainNoticeByLimit, which pages by primary key. saveAllData passes any
 * object to db.save. Cleanup removes a user's non-new rows, or rows whose updatetime differs from
 * a given time.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTNoticeDBModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 通知DBDal
 */
public class GTNoticeDBDal extends GTBaseDBDal {
    /**
     * 获取用户的所有通知数据
     *
     * @param userid 用户ID
     * @return
     */
    public List<GTNoticeDBModel> getAllData(String userid) {
        List<GTNoticeDBModel> appDBModels = null;
        try {
            // Returns every row for the user, ignored or not, newest first.
            appDBModels = db.selector(GTNoticeDBModel.class)
                    .where("userid", "=", userid)
                    .orderBy("updatetime", false)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return appDBModels;
    }

    /**
     * 获取所有未忽略的通知数据
     *
     * @param userid 用户ID
     * @return
     */
    public List<GTNoticeDBModel> getNoticeListAllIgnoreData(String userid) {
        List<GTNoticeDBModel> appDBModels = null;
        try {
            // Returns the rows whose ignore flag is false, newest first.
            appDBModels = db.selector(GTNoticeDBModel.class)
                    .where("ignore", "=", false).and("userid", "=", userid)
                    .orderBy("updatetime", false)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return appDBModels;
    }


    /**
     * 根据主键id和limit,获取所有通知未忽略的数据
     *
     * @param userid
     * @param lastId
     * @param limit
     * @return
     */
    public List<GTNoticeDBModel> getMainNoticeByLimit(String userid, long lastId, int limit) {
        List<GTNoticeDBModel> appDBModels = null;
        try {
            // Pages by key: rows with id above lastId, in ascending id order, at most limit of
            // them. Passing in the largest id from the previous page continues from there. With
            // lastId 0 the first page starts at the lowest positive id.
            appDBModels = db.selector(GTNoticeDBModel.class)
                    .where("ignore", "=", false)
                    .and("userid", "=", userid)
                    .and("id", ">", lastId)
                    .orderBy("id", false)
                    .limit(limit)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return appDBModels;
    }

    /**
     * 获取主页通知总数
     *
     * @param userid
     * @return
     */
    public long getNoticeCount(String userid) {
        long count;
        try {
            // Counts the same not-ignored set that getNoticeListAllIgnoreData returns, and returns
            // 0 on error.
            count = db.selector(GTNoticeDBModel.class)
                    .where("userid", "=", userid)
                    .and("ignore", "=", false)
                    .count();
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }

        return count;
    }

    /**
     * 获取所有新通知数据
     *
     * @param userid
     * @return
     */
    public List<GTNoticeDBModel> getNoticeNewListData(String userid) {
        List<GTNoticeDBModel> appDBModels = null;
        try {
            // The new and non-new lists split the user's rows on newflag, whatever their ignore
            // flag.
            appDBModels = db.selector(GTNoticeDBModel.class).where("newflag", "=", true)
                    .and("userid", "=", userid)
                    .orderBy("updatetime", false)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return appDBModels;
    }

    /**
     * 获取所有非新通知数据
     *
     * @param userid
     * @return
     */
    public List<GTNoticeDBModel> getNoticeListData(String userid) {
        List<GTNoticeDBModel> appDBModels = null;
        try {
            appDBModels = db.selector(GTNoticeDBModel.class).where("newflag", "=", false)
                    .and("userid", "=", userid)
                    .orderBy("updatetime", false)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return appDBModels;
    }

    /**
     * 删除通知数据
     *
     * @param userid 用户ID
     */
    public void deleteNoticeInfo(String userid) {
        try {
            // Rows with newflag true are kept, and only this user's non-new rows are deleted.
            db.delete(GTNoticeDBModel.class,
                    WhereBuilder.b("userid", "=", userid)
                            .and("newflag", "=", false));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveAllData(Object obj) {
        try {
            // The target table follows the runtime class of obj, and errors are only printed.
            db.save(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除通知数据
     *
     * @param time 当前通知更新时间
     */
    public void deleteNoUpdateData(Date time) {
        try {
            // There is no userid in the filter, so every notice row of any user whose updatetime
            // differs from time is deleted. Under SQL rules, rows with a null updatetime do not
            // match <> and stay.
            db.delete(GTNoticeDBModel.class,
                    WhereBuilder.b("updatetime", "<>", time));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

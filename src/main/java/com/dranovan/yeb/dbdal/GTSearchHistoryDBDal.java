/*
 * Reads and trims a per-user search history table. The reads return the newest entries up to a
 * size limit, either across the contact, groupchat and app types together or for a single type.
 * findById finds one entry, and the deletes work by id or by type and age. Failures are printed,
 * and reads then return null.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTSearchHistoryDBModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * 描述：历史搜索相关的
 */
public class GTSearchHistoryDBDal extends GTBaseDBDal {

    /**
     * 功能描述：查找最近（时间倒叙）的 好友人员、群聊和应用、将他们合成一组返回 的方法
     *
     * @param userid
     * @param size   集合大小
     * @return java.util.List<com.dranovan.yeb.dbmodel.GTSearchHistoryDBModel>
     */
    public List<GTSearchHistoryDBModel> getDataLimitByContactAppGroup(String userid, int size) {
        List<GTSearchHistoryDBModel> models = null;
        try {
            // The nested WhereBuilder groups the three ORs, so the userid test applies to all of
            // them. orderBy("createtime", true) puts the newest first. With size 10, at most 10
            // rows are returned across all three types combined, not 10 per type.
            models = db.selector(GTSearchHistoryDBModel.class)
                    .where("userid", "=", userid)
                    .and(WhereBuilder.b()
                            .or("searchType", "=", "contact")
                            .or("searchType", "=", "groupchat")
                            .or("searchType", "=", "app"))
                    .orderBy("createtime", true)
                    .limit(size)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * 功能描述：通过类型查找最近（时间倒叙）的记录
     *
     * @param userid
     * @param size   集合大小
     * @param type   传进来的类型 ，会根据此项进行查找
     * @return java.util.List<com.dranovan.yeb.dbmodel.GTSearchHistoryDBModel>
     */
    public List<GTSearchHistoryDBModel> getDataByType(String userid, int size, String type) {
        List<GTSearchHistoryDBModel> models = null;
        try {
            // Same newest-first, size-limited query as above, but for one searchType.
            models = db.selector(GTSearchHistoryDBModel.class)
                    .where("userid", "=", userid)
                    .and("searchType", "=", type)
                    .orderBy("createtime", true)
                    .limit(size)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    public boolean delById(long id) {
        try {
            // Returns true even when no row had this id. It is false only if the delete throws.
            db.delete(GTSearchHistoryDBModel.class, WhereBuilder.b("id", "=", id));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 功能描述：根据类型、id和用户查找model
     *
     * @param searchType
     * @param searchId
     * @param userid
     * @return com.dranovan.yeb.dbmodel.GTSearchHistoryDBModel
     */
    public GTSearchHistoryDBModel findById(String searchType, String searchId, String userid) {
        GTSearchHistoryDBModel modelq = null;

        try {
            // Returns the first entry matching all three fields, or null when none matches or the
            // query fails.
            modelq = db.selector(GTSearchHistoryDBModel.class)
                    .where("searchType", "=", searchType)
                    .and("searchId", "=", searchId)
                    .and("userid", "=", userid)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelq;
    }

    /**
     * 功能描述：根据类型和createtime删除记录的方法
     *
     * @param searchType
     * @param createtime
     * @param userid
     * @return void
     */
    public void deleteByTypeBeforeCreatetime(final String searchType, final Date createtime, final String userid) {
        try {
            // Deletes the user's entries of this type whose createtime is strictly earlier than
            // the given date. An entry created at exactly that moment is kept.
            db.delete(GTSearchHistoryDBModel.class,
                    WhereBuilder.b()
                            .and("searchType", "=", searchType).and("createtime", "<", createtime)
                            .and("userid", "=", userid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

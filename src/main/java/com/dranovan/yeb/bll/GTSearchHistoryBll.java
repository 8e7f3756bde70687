/*
 * Stores the signed-in user's search history in the local database. Reads ask the DAL for four
 * entries, and saving a new entry trims older entries of the same type.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.yeb.dbdal.GTSearchHistoryDBDal;
import com.dranovan.yeb.dbmodel.GTSearchHistoryDBModel;

import java.util.List;

/**
 * 搜索历史记录
 */
public class GTSearchHistoryBll extends GTBaseBll {
    // 搜索历史记录本地数据库访问数据类
    private GTSearchHistoryDBDal dbDal;

    public GTSearchHistoryBll(Context context) {
        super(context);
        dbDal = new GTSearchHistoryDBDal();
    }

    /**
     * 获取联系人和应用组历史数据
     *
     * @return 联系人和应用组历史数据
     */
    public List<GTSearchHistoryDBModel> getDataByContactAppGroup() {
        return dbDal.getDataLimitByContactAppGroup(userid, 4);
    }

    /**
     * 获取单个类型的数据
     *
     * @param searchType 搜索类型
     * @return 搜索历史数据
     */
    public List<GTSearchHistoryDBModel> getDataByType(String searchType) {
        return dbDal.getDataByType(userid, 4, searchType);
    }

    /**
     * 保存或更新
     *
     * @param model 要保存或更新的
     */
    public void saveOrUpdate(GTSearchHistoryDBModel model) {
        // 如果是新增，且该类型的数据有4条及以上，则删除时间倒序第3条之前的数据
        if (model.getId() == 0) {
            // Up to five rows of this type are fetched, newest first per the comment above, to see
            // whether four or more exist. If so, the third row's createtime is the cutoff, and the
            // rows the DAL counts as before it are deleted before the new row is added.
            List<GTSearchHistoryDBModel> dataImpl = dbDal.getDataByType(userid, 5, model.getSearchType());
            if (dataImpl != null && dataImpl.size() >= 4) {
                // 删除时间倒序第3之前的数据
                dbDal.deleteByTypeBeforeCreatetime(model.getSearchType(), dataImpl.get(2).getCreatetime(), userid);
            }
        }
        // Existing rows, those with a non-zero id, skip the trim and are saved directly.
        dbDal.saveOrUpdate(model);
    }

    /**
     * 通过id删除搜索历史数据
     *
     * @param id 历史数据ID
     */
    public boolean deleteById(long id) {
        return dbDal.delById(id);
    }

    /**
     * 通过id和类型查询历史数据
     *
     * @param searchType 搜索历史数据类型
     * @param searchId   搜索历史数据id
     *
     * @return 搜索历史数据，没查询到则返回null
     */
    public GTSearchHistoryDBModel findById(String searchType, String searchId) {
        return dbDal.findById(searchType, searchId, userid);
    }

}

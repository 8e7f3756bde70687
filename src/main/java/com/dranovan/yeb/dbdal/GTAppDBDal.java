/*
 * Reads and writes app rows in the local database. Most reads filter by userid and order by sort,
 * lsort or name. Writes go through saveOrUpdate one row at a time. deleteNoUpdateData removes
 * every row whose updatetime differs from a given time, without a user condition. Failures are
 * printed, and reads then return null, or 0 for the count.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTAppDBModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GTAppDBDal extends GTBaseDBDal {
    // 获取APP应用数量
	public long getAppCount(String userid) {
        long count = 0;
        try {
            // Returns 0 both when the user has no apps and when the count fails.
            count = db.selector(GTAppDBModel.class).where("userid","=",userid).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }
	
	//获取常用应用
    public List<GTAppDBModel> getCommonAppListData(String userid){
    	List<GTAppDBModel> resultList = null;
        try {
            // In xUtils, orderBy with false sorts ascending. So this sorts by lsort and then
            // shortcutFlagOeder, both ascending, the same order as getShortCutFlagData, but keeps
            // at most 15 rows.
            resultList = db.selector(GTAppDBModel.class).
            		where("commonflag", "=", true).
            		and("userid", "=", userid).
            		orderBy("lsort").orderBy("shortcutFlagOeder",false).limit(15).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    // 获取所有应用列表
    public List<GTAppDBModel> getAllAppDBListData(){
        List<GTAppDBModel> resultList = null;
        try {
            // No userid filter: returns every user's apps in ascending sort order.
            resultList = db.selector(GTAppDBModel.class).orderBy("sort",false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    // 保存所有app数据
    public void saveAllData(List<GTAppDBModel> appDBModels){
        // Each row is saved on its own. A failing row is printed and the loop goes on, so part of
        // the list can be saved; a null list throws NullPointerException.
        for (GTAppDBModel m : appDBModels){
            try {
                db.saveOrUpdate(m);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    // 保存一条app数据
    public void saveData(GTAppDBModel gtAppDBModel){
        try {
            db.saveOrUpdate(gtAppDBModel);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 删除没更新的数据
    public void deleteNoUpdateData(Date updatetime){
        try {
            // Unlike the album and blog versions, there is no userid condition, so rows of every
            // user whose updatetime differs are removed.
            db.delete(GTAppDBModel.class,
                    WhereBuilder.b("updatetime", "<>", updatetime));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 获取快捷方式有的APP数据
    public List<GTAppDBModel> getShortCutFlagData(String userid){
        List<GTAppDBModel> resultList = null;
        try {
            // All of the user's commonflag apps, with no row limit.
            resultList = db.selector(GTAppDBModel.class).where("userid", "=", userid).and("commonflag","=",true)
                    .orderBy("lsort").orderBy("shortcutFlagOeder")
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public List<GTAppDBModel> getRecommendFlagData(String userid){
    	List<GTAppDBModel> resultList = null;
    	try {
    		resultList = db.selector(GTAppDBModel.class).
    				where("userid", "=", userid).
    				and("recommendflag", "=", true).orderBy("sort").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
    	
    	return resultList;
    }

    /**
     * 通过平台可类型来获取应用程序列表
     */
    public List<GTAppDBModel> getAppDBByType(String platformid,String userid){
        List<GTAppDBModel> resultList = null;
        try {
            resultList = db.selector(GTAppDBModel.class).where("platformid","=",platformid).and("userid", "=", userid).orderBy("sort").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * 通过应用名称获取一个应用
     */
    public GTAppDBModel getAppDBByName(String name,String userid){
        GTAppDBModel mModel;
        try {
            // Exact name match, first row only; null when there is no match or the query fails.
            mModel = db.selector(GTAppDBModel.class).where("name","=",name).and("userid", "=", userid).findFirst();
        } catch (DbException e) {
            mModel = null;
            e.printStackTrace();
        }
        return mModel;
    }

    // 通过appid获取应用
    public GTAppDBModel getAppDBByAppId(String appid,String userid){
        GTAppDBModel mModel;
        try {
        	mModel = db.selector(GTAppDBModel.class).where("appid","=",appid).and("userid", "=", userid).findFirst();
        } catch (DbException e) {
            mModel = null;
            e.printStackTrace();
        }
        return mModel;
    }

    // 通过应用名称，模糊、条数查询一组应用
    public List<GTAppDBModel> getAppDBListByName(String name,String userid,int limit){
        try {
        	// A limit of 0 or less means no limit; limit 5 returns at most 5 rows ordered by name.
        	if (limit > 0) {
        		// name is wrapped in % for a contains match, so any % or _ inside name also acts
        		// as a LIKE wildcard.
        		return db.selector(GTAppDBModel.class).where("name","like", "%" + name + "%").and("userid", "=", userid).orderBy("name").limit(limit).findAll();
			}

            return db.selector(GTAppDBModel.class).where("name","like", "%" + name + "%").and("userid", "=", userid).orderBy("name").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached only when a query throws.
        return null;
    }
}

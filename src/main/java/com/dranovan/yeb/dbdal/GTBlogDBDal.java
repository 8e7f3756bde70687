/*
 * Saves one user's diary rows and reads them by author. Saves use saveOrUpdate. Deletes and the
 * updatetime purge are limited to the given user.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.space.GTSpaceBlogDBModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/** 
 * @file GTBlogDBDal.java
 * @brief 日志数据库操作类
 * @details 与日志相关的数据库操作类
 */
public class GTBlogDBDal extends GTBaseDBDal {
	public void save(GTSpaceBlogDBModel blogModels) {
		try {
			// Catches any Exception, not only DbException, so every save error is printed and
			// swallowed.
			db.saveOrUpdate(blogModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//根据blogId删除数据库数据
	public void deleteBlogById(String blogId,String userId){
		try {
			// Both userid and blogId must match; with no match, nothing is deleted.
			db.delete(GTSpaceBlogDBModel.class,WhereBuilder.b("userid", "=", userId).and("blogId","=",blogId));
		} catch (DbException e) {
			e.printStackTrace();

		}
	}
	
	/**
     * 获取日记
     */
	public List<GTSpaceBlogDBModel> getAllBlogList(String userid,String authorId){
		List<GTSpaceBlogDBModel> resultList = null;
		try {

            // Newest createtime first (true means descending); rows with the same createtime come
            // in descending blogId order. Null on failure.
            resultList = db.selector(GTSpaceBlogDBModel.class).where("userid", "=", userid).and("authorId","=",authorId).orderBy("createtime",true).orderBy("blogId",true).findAll();      
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return resultList;
	}
	
	//删除多余的数据
    public void deleteNoUpdateData(Date updatetime,String userid){
    	try {
			// Limited to one user: keeps only that user's rows whose updatetime equals the given
			// time.
			db.delete(GTSpaceBlogDBModel.class,
			        WhereBuilder.b("updatetime", "<>",
			         updatetime).and("userid", "=", userid));
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
}

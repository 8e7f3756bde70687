/*
 * Saves and reads one user's photo album rows. deleteNoUpdateData keeps only those of this user's
 * rows whose updatetime equals the given time. So a refresh that saves every row with one shared
 * time and then calls it removes albums that the refresh did not include.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.space.GTPhotoAlbumDBModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GTAlbumListDBDal extends GTBaseDBDal {
	
	//保存一条数据
	public void save(GTPhotoAlbumDBModel mGTPhotoAlbumDBModel){
		try {
			// saveOrUpdate replaces a row with the same id instead of failing on the duplicate.
			db.saveOrUpdate(mGTPhotoAlbumDBModel);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	//保存多条数据
	public void saveList(Object list){
	    try {
		    // db.save is a plain insert, unlike saveOrUpdate in save above; any error is only
		    // printed.
		    db.save(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * 获取所有相册列表
	 * @param userid  用户id
	 */
    public List<GTPhotoAlbumDBModel> getAllAlbumList(String userid){
    	List<GTPhotoAlbumDBModel> resultList = null;
    	try {
    		// Null when the query throws.
    		resultList = db.selector(GTPhotoAlbumDBModel.class).where("userid", "=", userid).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
    	return resultList;
    } 
    
    //删除多余的数据
    public void deleteNoUpdateData(Date updatetime,String userid){
    	try {
			db.delete(GTPhotoAlbumDBModel.class,
			        WhereBuilder.b("updatetime", "<>",
			         updatetime).and("userid", "=", userid));
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
}

/*
 * Stores app type rows with no user scoping. Reads go by ascending sort or by the typeid primary
 * key. Writes use saveOrUpdate for one row or a plain insert for a list. deleteNoUpdateData
 * removes every row whose updatetime differs from the given time.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTAppTypeDBModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GTAppTypeDBDal extends GTBaseDBDal {
	/**
	 * 获取一级类型列表数据
	 */
	public List<GTAppTypeDBModel> getAllAppTypeListData(){
		List<GTAppTypeDBModel> resultList = null;
		try {
			// All rows, in ascending sort order; null when the query fails.
			resultList = db.selector(GTAppTypeDBModel.class).orderBy("sort", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return resultList;
		
	}
	
	//保存一个新组到数据库
	public void saveAppTypeModel(GTAppTypeDBModel m){
		try {
			db.saveOrUpdate(m);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	//利用typid主键查询
	public GTAppTypeDBModel findById(String typeid){
		GTAppTypeDBModel resultModel = null;
		// findById looks the row up by primary key; null when it is absent or the lookup fails.
		try {
			// The id passed is typeid alone.
			resultModel = db.findById(GTAppTypeDBModel.class, typeid);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return resultModel;
	}
	
	//删除多余的数据
    public void deleteNoUpdateData(Date updatetime){
    	try {
			db.delete(GTAppTypeDBModel.class,
			        WhereBuilder.b("updatetime", "<>",
			         updatetime));
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
    
    @SuppressWarnings("unchecked")
	public void saveAllData(Object list){
    	try {
			// A plain insert, unlike saveOrUpdate in saveAppTypeModel; errors are printed only.
			db.save(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
}

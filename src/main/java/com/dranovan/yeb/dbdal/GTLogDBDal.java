/*
 * Persists named log entries per user: saveLog inserts or replaces by primary key, and getByName
 * returns the first match on name and userid or null. delAll empties the table for every user.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTLogModel;

import org.xutils.ex.DbException;

public class GTLogDBDal extends GTBaseDBDal {

	/**
	 * 保存对应的Model
	 */
	public void saveLog(GTLogModel model) {
		try {
			db.saveOrUpdate(model);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据name搜寻对应的数据表对象
	 * 
	 * @param name
	 * @param userid
	 * @return
	 */
	public GTLogModel getByName(String name, String userid) {
		GTLogModel locationUser = null;
		try {
			locationUser = db.selector(GTLogModel.class)
					.where("name", "=", name)
					.and("userid", "=", userid).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return locationUser;
	}

	public void delAll() {
		try {
			db.delete(GTLogModel.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}

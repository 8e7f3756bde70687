/*
 * Adds to GTBaseDBDal a lookup of a single collect row by collect ID, limited to one user.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTCollectDBModel;

import org.xutils.ex.DbException;

/**
 * 我的收藏 数据库操作
 */
public class GTCollectDBDal extends GTBaseDBDal {

	/**
	 * 根据收藏ID和用户ID获取收藏对象
	 * 
	 * @param collectId
	 * @param userid
	 * @return 没有时返回null
	 */
	public GTCollectDBModel getByCollectId(String collectId, String userid) {
		GTCollectDBModel model = null;
		try {
			// Both columns must match, and if several rows do, findFirst returns just one; a
			// DbException also ends in null.
			model = db.selector(GTCollectDBModel.class)
					.where("collectId", "=", collectId)
					.and("userid", "=", userid).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return model;
	}
}

/*
 * Keeps local feedback records: getById finds one by fbId, and updateData replaces the whole table
 * with a synced list.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTFeedbackDBModel;

import java.util.List;

public class GTFeedbackDBDal extends GTBaseDBDal {

	/**
	 * 根据数据库ID 查询数据库表对象
	 * 
	 * @param fbId
	 *            数据库ID
	 * @return GTFeedbackDBModel 表数据对象
	 */
	public GTFeedbackDBModel getById(String fbId) {
		GTFeedbackDBModel model = null;
		try {
			model = db.selector(GTFeedbackDBModel.class)
					.where("fbId", "=", fbId).findFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 同步数据时更新数据库
	 */
	public void updateData(List<GTFeedbackDBModel> listMessageModels) {

		try {

			// All rows are deleted before saving, so records missing from the new list are gone.
			db.delete(GTFeedbackDBModel.class);
			db.save(listMessageModels);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

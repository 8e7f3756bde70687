/*
 * Queries the local xUtils database, through the db handle from GTBaseDBDal, for ad rows and
 * notice rows, each filtered by user. Query failures are printed and produce a null result.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTAdDBModel;
import com.dranovan.yeb.dbmodel.GTGongGaoDBModel;

import java.util.List;

public class GTAdDBDal extends GTBaseDBDal {
	//删除表数据
	public void deleteAll(){
		try {
			db.delete(GTAdDBModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param adType 广告类型
	 */
	public List<GTAdDBModel> getAtDBModelsByFileType(String userid,String adType){
		List<GTAdDBModel> resultList = null;
		try {
			// Only this user's ads that match adType and have fileType "1". The result is null,
			// not an empty list, when the query throws.
			resultList = db.selector(GTAdDBModel.class).where("userid", "=", userid).
							and("adType","=",adType).and("fileType","=","1").findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultList;
	}
	
	//根据ggid主键获取公告信息
	public GTGongGaoDBModel getMainNoticeById(String userid,String ggid) {
        GTGongGaoDBModel mModel;
        try {
            // Reads GTGongGaoDBModel rows, not ads. The result is null when nothing matches or the
            // query fails.
            mModel = db.selector(GTGongGaoDBModel.class).where("userid","=",userid).and("ggid", "=", ggid).findFirst();
        } catch (Exception e) {
        	mModel = null;
            e.printStackTrace();
        }
        return mModel;
    }
}

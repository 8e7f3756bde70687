/*
 * Business layer for favourites. It reads the favourite list from the server with the stored
 * access token and converts it to database models. It also looks up and saves single favourites in
 * the local table for the current user.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.yeb.dbdal.GTCollectDBDal;
import com.dranovan.yeb.dbmodel.GTCollectDBModel;
import com.dranovan.yeb.domain.CollectDomain;
import com.dranovan.yeb.httpdal.CollectHttpDal;

import java.util.ArrayList;
import java.util.List;

public class GTCollectBll extends GTBaseBll{
	private GTCollectDBDal dbDal = new GTCollectDBDal();
	private CollectHttpDal httpDal = new CollectHttpDal();
	
	public GTCollectBll(Context mContext) {
		super(mContext);
	}
	
	/**
	 * 根据常用联系人ID获取model
	 * @param collectId
	 * @return
	 */
	public GTCollectDBModel getByCollectId(String collectId) {
		return dbDal.getByCollectId(collectId, this.userid);
	}
	
	/**
	 * 获取收藏列表
	 * @return
	 */
	public List<GTCollectDBModel> getCollectList() {
		// The fetched list is only converted, not stored; callers persist entries one at a time
		// through saveOrUpdate.
		return domainConverToModel(httpDal.getCollectList(this.access_token));
	}
	
	/**
	 * 保存收藏
	 * @param collect db model
	 */
	public void saveOrUpdate(GTCollectDBModel collect) {
		dbDal.saveOrUpdate(collect);
	}
	
	/**
	 * 把http对象转化为数据库对象
	 * @param collectHttpModels
	 * @return
	 */
	private List<GTCollectDBModel> domainConverToModel(List<CollectDomain> collectHttpModels) {
		List<GTCollectDBModel> dbModels = null;
		// A null or empty server list yields null rather than an empty list, so callers must check
		// for null. Each entry is copied field by field into a new database model.
		if(collectHttpModels != null && collectHttpModels.size() > 0){
			dbModels = new ArrayList<GTCollectDBModel>();
			for(CollectDomain collectHttpModel : collectHttpModels){
				GTCollectDBModel dbModel = new GTCollectDBModel();
				dbModel.setCollectId(collectHttpModel.getCollectId());
				dbModel.setUserName(collectHttpModel.getUserName());
				dbModel.setGroupName(collectHttpModel.getGroupName());
				dbModel.setHeadImgUrl(collectHttpModel.getHeadImgUrl());
				dbModel.setCollectDate(collectHttpModel.getCollectDate());
				dbModel.setType(collectHttpModel.getType());
				dbModel.setContent(collectHttpModel.getContent());
				dbModel.setImgUrl(collectHttpModel.getImgUrl());
				dbModel.setRecordUrl(collectHttpModel.getRecordUrl());
				dbModel.setVideoUrl(collectHttpModel.getVideoUrl());
				dbModels.add(dbModel);
			}
		}
		return dbModels;
	}
}

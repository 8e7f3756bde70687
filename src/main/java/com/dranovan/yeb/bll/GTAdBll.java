/*
 * Keeps the main screen's ads and notice. It fetches them over HTTP with the access_token from
 * GTBaseBll and the "bbzx" key, then stores or reads them through GTAdDBDal. Every row is stamped
 * with, and filtered by, the inherited userid.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.yeb.dbdal.GTAdDBDal;
import com.dranovan.yeb.dbmodel.GTAdDBModel;
import com.dranovan.yeb.dbmodel.GTGongGaoDBModel;
import com.dranovan.yeb.domain.AdttDomain;
import com.dranovan.yeb.domain.NoticeDomain;
import com.dranovan.yeb.httpdal.AdtHttpDal;

import java.util.ArrayList;
import java.util.List;

public class GTAdBll extends GTBaseBll{

	private AdtHttpDal adtHttpDal;
	private GTAdDBDal adDBDal;
	
	public GTAdBll(Context context) {
		super(context);
		adtHttpDal = new AdtHttpDal();
		adDBDal = new GTAdDBDal();
	}
	
	private void deleteAll(){
		adDBDal.deleteAll();
	}
	
	public void syncMainAdList(){
		try{
			// Old ads are deleted only when the server returned at least one. A null or empty list
			// keeps the cached rows. An exception anywhere skips both the delete and the save.
			List<AdttDomain> list = adtHttpDal.getAdtImgs(access_token, "bbzx");
			if(list!=null&&list.size() > 0){
				deleteAll();
			}
			
			// A null list converts to an empty list, so save gets an empty list rather than null.
			List<GTAdDBModel> atList = domainConvertToModel(list);
			adDBDal.save(atList);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	
	private List<GTAdDBModel> domainConvertToModel(List<AdttDomain> list){
		List<GTAdDBModel> result = new ArrayList<GTAdDBModel>();
		if(list!=null&&list.size() > 0){
			for(AdttDomain item : list){
				GTAdDBModel temp = new GTAdDBModel();
				// Stamping each row with the current userid keeps one user's cached ads separate
				// from another's when they are read back.
				temp.setUserid(userid);
				temp.setFileType(item.getFileType());
				temp.setFileUrl(item.getFileUrl());
				temp.setLinkUrl(item.getLinkUrl());
				temp.setAdType(item.getAdType());
				result.add(temp);
			}
		}
		return result;
	}
	
	public List<GTAdDBModel> getAtDBModelsByAdType(String adType){
		// Returns only the rows saved for the current userid that match adType.
		return adDBDal.getAtDBModelsByFileType(userid,adType);
	}
	
	public NoticeDomain getMainNotice(){
		NoticeDomain result = null;
		result = adtHttpDal.getNotice(access_token, "bbzx");
		return result;
	}
	
	public GTGongGaoDBModel ggConvertoMOdel(NoticeDomain domain){
		// domain must not be null. The notice's id is stored as ggid, which getGGById looks up
		// later for the same userid.
		GTGongGaoDBModel result = new GTGongGaoDBModel();
		result.setUserid(userid);
		result.setGgid(domain.getId());
		result.setTitle(domain.getTitle());
		result.setContent(domain.getContent());
		result.setExpireTime(domain.getExpireTime());
		return result;
	}
	
	public GTGongGaoDBModel getGGById( String ggid){
		return adDBDal.getMainNoticeById(userid, ggid);
	}
	
	public void saveGGModel(GTGongGaoDBModel model){
		adDBDal.save(model);
	}
}

/*
 * Business layer for the campus circle: it fetches feed posts, album lists and blog lists through
 * the HTTP data layers, converts the server domain objects into database models, and reconciles
 * them with the local tables. Feed data flows from the getHttp and getPerson fetch methods through
 * converData and domainConvertoDBModel into one of the save methods. Those save methods match
 * posts by spaceInfoid inside an id window, keep the local row id and video state, replace likes
 * and comments, and then call a cleanup for the same window. Like, delete and comment-delete calls
 * contact the server first and change the local database only when it reports success. Album and
 * blog refreshes share the updateDate field: conversion stamps it and the stale-row delete reads
 * it, so conversion must come before the delete.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.dbdal.GTAlbumListDBDal;
import com.dranovan.yeb.dbdal.GTBlogDBDal;
import com.dranovan.yeb.dbdal.GTSpaceDBDal;
import com.dranovan.yeb.dbmodel.space.GTCommentDBModel;
import com.dranovan.yeb.dbmodel.space.GTPhotoAlbumDBModel;
import com.dranovan.yeb.dbmodel.space.GTSpaceBlogDBModel;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.dbmodel.space.GTZanDBModel;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.contact.PersonDomain;
import com.dranovan.yeb.domain.space.BlogDomain;
import com.dranovan.yeb.domain.space.CommentDomain;
import com.dranovan.yeb.domain.space.PhotoAlbumDomain;
import com.dranovan.yeb.domain.space.SpaceDomain;
import com.dranovan.yeb.domain.space.ThumbImageDomain;
import com.dranovan.yeb.httpdal.AlbumListHttpDal;
import com.dranovan.yeb.httpdal.SpaceBlogHttpDal;
import com.dranovan.yeb.httpdal.SpaceHttpDal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GTSpaceBll extends GTBaseBll{

	private Context mContext;
	private GTSpaceDBDal dbDal;
	private SpaceHttpDal httpDal ;
	private AlbumListHttpDal albumHttpDal;			// 相册数据访问
	private GTAlbumListDBDal albumDbDal;			// 相册表
	private SpaceBlogHttpDal blogHttpDal;			// 校园圈-博客访问
	private GTBlogDBDal blogDBDal;					// 校园圈-博客
	/**
	 * Read once from the application parameter "access_token" in the constructor and left null
	 * when that parameter is absent; album and blog requests use this value, while feed, comment
	 * and like requests pass the inherited access_token.
	 */
	private String token;							// 访问令牌
	/**
	 * Shared between conversion and cleanup: albumDomainsToModels and getSpaceBlogList overwrite
	 * it, every album or blog model built afterwards is stamped with it, and deleteNoUpdateData
	 * receives the same value, so a conversion must run before the matching delete.
	 */
	private Date updateDate;						// 相册、博客数据更新时间
	
	public GTSpaceBll(Context context) {
		super(context);
		this.mContext = context;
		this.dbDal = new GTSpaceDBDal();
		this.httpDal = new SpaceHttpDal();
		
		this.albumHttpDal = new AlbumListHttpDal();
		this.albumDbDal = new GTAlbumListDBDal();
		this.blogHttpDal = new SpaceBlogHttpDal();
		this.blogDBDal = new GTBlogDBDal();
		
		// The cast requires the application object to be a DcAndroidContext; when the parameter is
		// missing the token field simply stays null.
		DcAndroidContext app = (DcAndroidContext)mContext.getApplicationContext();
        if(app.getParam("access_token")!=null){
        	token = app.getParam("access_token").toString();
        }
	}

	
	/**
	 * 获取校园圈的某种类型数据(网络)
	 * @param senderType 发送人类型
	 * @param @param direction  
	 * 					0：刷新
	 * 					1：加载更多 
	 * @return
	 * @throws
	 */
	public List<GTSpaceDBModel> getHttpSpaceData(String senderType,String classCode,long cursor,String direction){
		// Direction "0" refreshes and "1" loads more; converData never returns null, so an empty
		// fetch yields an empty list.
		List<SpaceDomain> domains = httpDal.getMainSpaceData(access_token, direction, senderType, classCode, cursor);
		List<GTSpaceDBModel> models = converData(domains);
		return  models;
	}
	
	/**
	 * 获取个人空间数据(网络)
	 * @param useridenId
	 * @return
	 * @throws
	 */
	public List<GTSpaceDBModel> getPersonSpaceData(String useridenId,long cursor, String direction){
		 // Only converts the fetched posts; nothing is written to the database here.
		 List<SpaceDomain> domains = httpDal.getPersonSpaceData(useridenId, access_token, cursor, direction);
		 List<GTSpaceDBModel> models = converData(domains);
		return models;
	}
	
	/**
	 * 获取个人历史空间数据(网络)
	 * @param useridenId
	 * @return
	 * @throws
	 */
	public List<GTSpaceDBModel> getHistoryPersonSpaceData(String useridenId,long cursor, String direction){
		// Issues exactly the same request with the same arguments as getPersonSpaceData; the two
		// differ only in name.
		List<SpaceDomain> domains = httpDal.getPersonSpaceData(useridenId, access_token, cursor, direction);
		 List<GTSpaceDBModel> models = converData(domains);
		return models;
	}
	
	/**
	 * 获取最新的人物主页消息记录(网络)
	 * @param idenId 个人ID
	 * @param cousor 最新动态ＩＤ
	 * @return 动态实体集合
	 * @throws
	 */
	public List<GTSpaceDBModel> getNewPersonSys(String idenId,long cousor){
		// Fixed direction "0" asks for entries newer than cousor, while getOldPersonSys sends "1"
		// for older ones.
		List<SpaceDomain> domains = httpDal.getPersonSys(access_token, idenId, cousor, "0");
		List<GTSpaceDBModel> models = converData(domains);
		return models;
	}
	
	/**
	 * 获取更早的人物主页消息记录(网络)
	 * @param idenId 个人ID
	 * @param cousor 最旧动态ＩＤ
	 * @return 动态实体集合
	 * @throws
	 */
	public List<GTSpaceDBModel> getOldPersonSys(String idenId,long cousor){
		List<SpaceDomain> domains = httpDal.getPersonSys(access_token, idenId, cousor, "1");
		List<GTSpaceDBModel> models = converData(domains);
		return models;
	}
	
	/**
	 *  处理获取的网络最新数据
	 * @param @param newmodels 获取的网络动态实体
	 * @param @param senderType 发送人类型
	 * @param @param classCode 分类代码
	 * @param @param couros_lastSpaceId 最新动态Id
	 * @return void
	 * @throws
	 */
	public void saveNewData(List<GTSpaceDBModel> newmodels,String senderType,String classCode,long couros_lastSpaceId){
		// One timestamp covers the whole pass: every matched-branch model gets it and
		// delNoUpdateData receives it, so rows refreshed here can be told apart from rows left
		// over.
		Date updateDate = DcDateUtils.now();
		GTSpaceDBModel newmodel = null;
		GTSpaceDBModel oldmodel = null;
		long smallId = 0;
		long bigId = 0;
		if(newmodels!=null&&newmodels.size()>0){
			// Treats the list as ordered newest first: the last element gives the lower bound and
			// the first element the upper bound of the id window compared against local rows.
			smallId =  newmodels.get(newmodels.size()-1).getSpaceInfoid();
			bigId =  newmodels.get(0).getSpaceInfoid();
			// The upper bound is the cursor minus one when a cursor is given, otherwise the newest
			// fetched id. Example: fetched ids 120 down to 101 with cursor 0 give the window
			// 101..120, and with cursor 130 the window is 101..129.
			if(0L!=couros_lastSpaceId){				//刷新时不为0
				couros_lastSpaceId = couros_lastSpaceId -1;
			}else{
				couros_lastSpaceId = bigId;
			}
		  
		}
		// Runs even when nothing was fetched (window from 0 to the unchanged cursor), but the
		// result is then unused because both branches below need a non-empty newmodels.
		List<GTSpaceDBModel> oldmodels = dbDal.getLocalDataBy(userid, senderType, classCode, smallId, couros_lastSpaceId,"");
		if (newmodels != null && newmodels.size()>0) {
			if (oldmodels != null && oldmodels.size() > 0) // 已经有记录的情况
			{
				// Each fetched model is compared with every local row of the window by
				// spaceInfoid; the first match wins because of the break, and a model with no
				// match is written without a local id.
				for (int i = 0; i < newmodels.size(); i++) {
					newmodel = newmodels.get(i);
					newmodel.setUpdatetime(updateDate);
					// Likes and comments are replaced before the post row is written, for every
					// fetched model whether it matched or not.
					this.saveZans(newmodel);// 保存赞
					this.saveComments(newmodel);// 保存评论
					for (int k = 0; k < oldmodels.size(); k++) {
						oldmodel = oldmodels.get(k);
						if (newmodel.getSpaceInfoid() == oldmodel.getSpaceInfoid())// 服务端有数据而且有更新过了
						{
							// Copying the local primary key makes saveOrUpdate update the existing
							// row instead of adding a second one. videoFlag and videoPath are
							// carried over so the stored video state survives, since conversion
							// resets the flag to "0".
							newmodel.setId(oldmodel.getId());// 服务端有更新过 ，以本地为主（更新前查询对比）
							newmodel.setVideoFlag(oldmodel.getVideoFlag());
							newmodel.setVideoPath(oldmodel.getVideoPath());
							break;
						}
					}
					dbDal.saveOrUpdate(newmodel);
				}
				// Called only in this branch and only after every fetched model has been saved
				// with updateDate; it gets the same window bounds so cleanup stays inside the
				// range just fetched.
				dbDal.delNoUpdateData(userid, updateDate, senderType, classCode, couros_lastSpaceId, smallId);
			} else // 新获取的纪录
			{
				// With no local rows in the window there is nothing to match or clean up; these
				// models keep the updatetime set during conversion instead of this pass's
				// updateDate.
				dbDal.saveAll(newmodels);
				for (int i = 0; i < newmodels.size(); i++) {
					newmodel = newmodels.get(i);
					this.saveZans(newmodel);// 保存赞
					this.saveComments(newmodel);// 保存评论
				}
			}
		}
	}
	
	/**
	 * 保存新获取的人物主页动态
	 * @param @param newmodels
	 * @param @param idenId
	 * @param @param couros_lastSpaceId
	 * @return void
	 * @throws
	 */
	public void saveNewPersonData(List<GTSpaceDBModel> newmodels,String idenId,long couros_lastSpaceId){
		Date updateDate = DcDateUtils.now();
		GTSpaceDBModel newmodel = null;
		GTSpaceDBModel oldmodel = null;
		long smallId = 0;
		long bigId = 0;
		
		if(newmodels!=null&&newmodels.size()>0){
			smallId =  newmodels.get(newmodels.size()-1).getSpaceInfoid();
			bigId =  newmodels.get(0).getSpaceInfoid();
			// Same window rule as saveNewData: the cursor minus one when given, otherwise the
			// newest fetched id.
			if(0!=couros_lastSpaceId){				//刷新时不为0
				couros_lastSpaceId = couros_lastSpaceId -1;
			}else{
				couros_lastSpaceId = bigId;
			}
		  
		}
		// Local rows are limited to this person through idenId; apart from that, the merge below
		// follows saveNewData step for step.
		List<GTSpaceDBModel> oldmodels = dbDal.getLocalPersonDataBy(userid, smallId, couros_lastSpaceId,idenId);
		if (newmodels!=null&&newmodels.size()>0) {
			if (oldmodels != null && oldmodels.size() > 0) {
				for (int i = 0; i < newmodels.size(); i++) {
					newmodel = newmodels.get(i);
					newmodel.setUpdatetime(updateDate);
					this.saveZans(newmodel);// 保存赞
					this.saveComments(newmodel);// 保存评论
					for (int k = 0; k < oldmodels.size(); k++) {
						oldmodel = oldmodels.get(k);
						if (newmodel.getSpaceInfoid() == oldmodel.getSpaceInfoid())// 服务端有数据而且有更新过了,更新Id及视频相关数据（视频下载情况）不变
						{
							newmodel.setId(oldmodel.getId());// 服务端有更新过 ，以本地为主（更新前查询对比）
							newmodel.setVideoFlag(oldmodel.getVideoFlag());
							newmodel.setVideoPath(oldmodel.getVideoPath());
							break;
						}
					}
					dbDal.saveOrUpdate(newmodel);
				}
				// Cleanup is scoped to the same person and window as the lookup above.
				dbDal.delNoUpdatePersonData(userid, updateDate,couros_lastSpaceId, smallId, idenId);
			} else // 新获取的纪录
			{
				dbDal.saveAll(newmodels);
				for (int i = 0; i < newmodels.size(); i++) {
					newmodel = newmodels.get(i);
					this.saveZans(newmodel);// 保存赞
					this.saveComments(newmodel);// 保存评论
				}
			}
		}
	}
	
	/**
	 * 保存新获取的人物主页通知动态
	 * @param @param newmodels
	 * @param @param idenId
	 * @param @param couros_lastSpaceId
	 * @return void
	 * @throws
	 */
	public void saveNewPersonSysData(List<GTSpaceDBModel> newmodels,String idenId,long couros_lastSpaceId){
		Date updateDate = DcDateUtils.now();
		GTSpaceDBModel newmodel = null;
		GTSpaceDBModel oldmodel = null;
		long smallId = 0;
		long bigId = 0;
		
		if(newmodels!=null&&newmodels.size()>0){
			smallId =  newmodels.get(newmodels.size()-1).getSpaceInfoid();
			bigId =  newmodels.get(0).getSpaceInfoid();
			if(0!=couros_lastSpaceId){				//刷新时不为0
				couros_lastSpaceId = couros_lastSpaceId -1;
			}else{
				couros_lastSpaceId = bigId;
			}
		}
		// Same merge as saveNewPersonData, but the lookup and the cleanup below use the local
		// notification rows of this person.
		List<GTSpaceDBModel> oldmodels = dbDal.getLocalPersonSysDataBy(userid, smallId, couros_lastSpaceId,idenId);
		if (newmodels!=null&&newmodels.size()>0) {
			if (oldmodels != null && oldmodels.size() > 0) {
				for (int i = 0; i < newmodels.size(); i++) {
					newmodel = newmodels.get(i);
					newmodel.setUpdatetime(updateDate);
					this.saveZans(newmodel);// 保存赞
					this.saveComments(newmodel);// 保存评论
					for (int k = 0; k < oldmodels.size(); k++) {
						oldmodel = oldmodels.get(k);
						if (newmodel.getSpaceInfoid() == oldmodel.getSpaceInfoid())// 服务端有数据而且有更新过了,更新Id及视频相关数据（视频下载情况）不变
						{
							newmodel.setId(oldmodel.getId());// 服务端有更新过 ，以本地为主（更新前查询对比）
							newmodel.setVideoFlag(oldmodel.getVideoFlag());
							newmodel.setVideoPath(oldmodel.getVideoPath());
							break;
						}
					}
					dbDal.saveOrUpdate(newmodel);
				}
				dbDal.delNoUpdatePersonSysData(userid, updateDate,couros_lastSpaceId, smallId, idenId);
			} else // 新获取的纪录
			{
				dbDal.saveAll(newmodels);
				for (int i = 0; i < newmodels.size(); i++) {
					newmodel = newmodels.get(i);
					this.saveZans(newmodel);// 保存赞
					this.saveComments(newmodel);// 保存评论
				}
			}
		}
	}
	
	/**
	 * 保存赞数据
	 * @param model
	 * @throws
	 */
	public void saveZans(GTSpaceDBModel model) {
		// Replace strategy: all stored likes of this space for the current user are deleted first
		// and then the new list is inserted, so a null list leaves the space with no stored likes.
		List<GTZanDBModel> newzans = model.getZanDBModels();
		dbDal.delZanData(userid, String.valueOf(model.getSpaceInfoid()));
		if (newzans != null) {
			dbDal.saveAll(newzans);
		}
	}
	
	/**
	 * 保存评论数据
	 * @param model
	 * @throws
	 */
	public void saveComments(GTSpaceDBModel model) {
		List<GTCommentDBModel> newComments = model.getCommentDBModels();
		// Same delete-then-insert replacement as saveZans; a null comment list clears the stored
		// comments of the space.
		dbDal.delCommentData(userid, String.valueOf(model.getSpaceInfoid()));
		if (newComments != null) {
			dbDal.saveAll(newComments);
		}
	}

	/**
	 * Always returns a list, which is empty for null or empty input; a null element in domains
	 * produces a null entry, because domainConvertoDBModel returns null for it.
	 */
	private List<GTSpaceDBModel> converData(List<SpaceDomain> domains){
		List<GTSpaceDBModel> spaceDBModels = new ArrayList<GTSpaceDBModel>();
		if (domains != null && domains.size() > 0) {
			for (int i = 0; i < domains.size(); i++) {
				SpaceDomain domain = domains.get(i);
				GTSpaceDBModel model = this.domainConvertoDBModel(domain);
				spaceDBModels.add(model);
			}
		}
		return spaceDBModels;
	}
	
	/**
	 * 消息实体转换
	 * @param @param domain
	 * @param @return
	 * @return GTSpaceDBModel
	 * @throws
	 */
	private GTSpaceDBModel domainConvertoDBModel(SpaceDomain domain){
		// Formatting and parsing again with a seconds pattern drops the milliseconds, so the post,
		// its likes and its comments built in this call share one second-precision timestamp.
		String time = DcDateUtils.toString(DcDateUtils.now(),"yyyy-MM-dd HH:mm:ss");
		Date updateDate = DcDateUtils.toDate(time,"yyyy-MM-dd HH:mm:ss");
		GTSpaceDBModel model = new GTSpaceDBModel();
		if (domain != null) {
			model.setUserid(userid);
			if (domain.getId() != null) {
				// Long.parseLong throws NumberFormatException for a non-numeric id; when the id is
				// null, spaceInfoid is left unset.
				model.setSpaceInfoid(Long.parseLong(domain.getId()));
			}
			if (domain.getClassCode() != null) {
				model.setClassCode(domain.getClassCode());
			}
			if (domain.getCreateTime() != null) {
				model.setCreatetime(domain.getCreateTime());
			}
			model.setUpdatetime(updateDate);
			if (domain.getAuthor() != null) {
				model.setHeadImg(domain.getAuthor().getHeadImg());
				model.setIdenId(domain.getAuthor().getIdenId());
				model.setIdenName(domain.getAuthor().getIdenName());
				model.setIdenType(domain.getAuthor().getIdenType());
			}
			if (domain.getType() != null) {
				model.setType(domain.getType());
			}
			if (domain.getMediaObject() != null) {
				model.setMediaId(domain.getMediaObject().getMediaId());
				model.setMediaType(domain.getMediaObject().getMediaType());
				model.setText(domain.getMediaObject().getText());
				List<ThumbImageDomain> imageDomains = domain.getMediaObject().getThumbImages();
				if (imageDomains != null && imageDomains.size() > 0) {
					// Paths are joined with a trailing comma and empty paths are skipped: paths a,
					// an empty one and b give "a,b,".
					StringBuffer sbstr = new StringBuffer();
					for (int i = 0; i < imageDomains.size(); i++) {
						ThumbImageDomain ddd = imageDomains.get(i);
						if (!TextUtils.isEmpty(ddd.getImagePath())) {
							sbstr.append(ddd.getImagePath()).append(",");
						}
					}
					model.setThumImages(sbstr.toString());
				}
				model.setMediaUrl(domain.getMediaObject().getMediaUrl());
				model.setDescription(domain.getMediaObject().getDescription());
				model.setCategoryId(domain.getMediaObject().getCategoryId());
				model.setCategoryName(domain.getMediaObject().getCategoryName());
			}
			// Every converted post starts out as unprocessed; the save methods put back the stored
			// flag for posts already on the device.
			model.setVideoFlag("0");// 视频处理标识(默认为未处理)

			//保存赞
			if (domain.getLikes() != null) {
				// A non-null but empty likes list still sets an empty zan list, which makes
				// saveZans clear the stored likes; a null likes list leaves the zan list unset.
				List<GTZanDBModel> zans = new ArrayList<GTZanDBModel>();
				List<PersonDomain> likes = domain.getLikes();
				if (likes != null && likes.size() > 0) {
					for (int j = 0; j < likes.size(); j++) {
						PersonDomain person = likes.get(j);
						GTZanDBModel zan = new GTZanDBModel();
						zan.setUserid(userid);
						// Each like is linked to its post through the string form of spaceInfoid,
						// so it depends on the id parsed above.
						zan.setSpaceInfoid(String.valueOf(model.getSpaceInfoid()));
						zan.setHeadImg(person.getHeadImg());
						zan.setIdenId(person.getIdenId());
						zan.setIdenName(person.getIdenName());
						zan.setUpdatetime(updateDate);
						zans.add(zan);
					}
				}
				model.setZanDBModels(zans);
			}
			
			//保存评论
			if (domain.getComments() != null) {
				List<GTCommentDBModel> comments = new ArrayList<GTCommentDBModel>();
				List<CommentDomain> commentDomains = domain.getComments();
				if (commentDomains != null && commentDomains.size() > 0) {
					for (int j = 0; j < commentDomains.size(); j++) {
						CommentDomain commentDomain = commentDomains.get(j);
						GTCommentDBModel commentDBModel = new GTCommentDBModel();
						commentDBModel.setSpaceInfoid(String.valueOf(model.getSpaceInfoid()));
						commentDBModel.setUserid(userid);
						// The server comment id is stored twice, as the row id and as commentId
						// text produced by concatenating an empty string.
						commentDBModel.setId(commentDomain.getId());
						commentDBModel.setCommentId(commentDomain.getId() + "");
						commentDBModel.setType(commentDomain.getType());
						commentDBModel.setContent(commentDomain.getContent());

						if (commentDomain.getFromUser() != null) {
							commentDBModel.setFromHeadImg(commentDomain.getFromUser().getHeadImg());
							commentDBModel.setFromIdenId(commentDomain.getFromUser().getIdenId());
							commentDBModel.setFromIdenName(commentDomain.getFromUser().getIdenName());
						}
						if (commentDomain.getToUser() != null) {
							commentDBModel.setToHeadImg(commentDomain.getToUser().getHeadImg());
							commentDBModel.setToIdenId(commentDomain.getToUser().getIdenId());
							commentDBModel.setToIdenName(commentDomain.getToUser().getIdenName());
						}
						commentDBModel.setCreatetime(commentDomain.getCreateTime());
						commentDBModel.setReplyCmtId(commentDomain.getReplyCmtId());
						commentDBModel.setUpdatetime(updateDate);
						comments.add(commentDBModel);
					}
				}
				model.setCommentDBModels(comments);
			}
		}else{
			// A null domain yields null, which saveNewSpace checks for and getSpaceDetail passes
			// straight back.
			model = null;
		}
		return model;
	}

	/**
	 * 保存新的动态（本地）
	 * @param @param domain 空间实体
	 * @return GTSpaceDBModel 一条空间实体
	 * @throws
	 */
	public GTSpaceDBModel saveNewSpace(SpaceDomain domain){
		GTSpaceDBModel spaceDBModel = this.domainConvertoDBModel(domain);
		if(spaceDBModel!=null){
			// Replaces the second-precision stamp from conversion with the current time at full
			// precision, then inserts with save rather than saveOrUpdate.
			spaceDBModel.setUpdatetime(DcDateUtils.now());
			save(spaceDBModel);
			// 保存赞和评论
			saveZans(spaceDBModel);
			saveComments(spaceDBModel);
		}
		return spaceDBModel;
	}
	
	/**
	 * 发表评论
	 * @param spaceId 空间ID
	 * @param content 评论内容
	 * @return JsonObjectResult 返回状态
	 * @throws
	 */
	public JsonObjectResult publishComment(String spaceId,String content){
		// Server only; the local comment table is not changed here.
		return httpDal.publishComment(access_token, spaceId, content);
	}
	
	public JsonObjectResult replyComment(String spaceId,String content,String commentId){
		return httpDal.replyComment(access_token, spaceId, content, commentId);
	}
	
	/**
	 * 发布空间
	 * @param sendType 发送类型(个人圈、校级圈、班级圈)
	 * @param content 空间内容
	 * @param filePathList 多媒体文件列表
	 * @param VideoPath 视频文件路径
	 * @return JsonObjectResult
	 * @throws
	 */
	public JsonObjectResult sendPublicSay(String sendType,String content, List<String> filePathList,String VideoPath){
		JsonObjectResult result = httpDal.sendPublicSay(sendType, content, filePathList, access_token, VideoPath);
		return result;
	}
	
	/**
	 * 根据身份Id获取个人空间(网上数据)
	 * @param @param idenId 身份Id
	 * @param @param cursor 游标(创建时间)
	 * @return List<SpaceDomain> 空间列表
	 * @throws
	 */
	public List<SpaceDomain> getHttpSpacesByIdenId(String idenId,long cursor){
		// Returns the raw domain objects without conversion, and also passes the account userid to
		// the request.
		List<SpaceDomain> domains = httpDal.getSpacesByIdenId(idenId, access_token, userid, cursor);
		return domains;
	}
	
	/**
	 * 获取首页最新、刷新、查看全部的消息（默认向上查询） 考虑时间排序问题
	 * @param @return
	 * @return List<GTSpaceDBModel>
	 * @throws
	 */
	public List<GTSpaceDBModel> getMainLocalSpaceData(int limit){
		return dbDal.getMainLocalSpaceData(userid, limit);
	}
	
	public List<GTSpaceDBModel> getMainLocalHistorySpaceData(long spaceId,int limit){
		return dbDal.getMainLocalHistorySpaceData(userid, spaceId, limit);
	}
	
	/**
	 * 获取个人空间（个人手机行录存储的数据）
	 * @param @param idenId 个人Id
	 * @return List<GTSpaceDBModel> 个人空间列表
	 * @throws
	 */
	public List<GTSpaceDBModel> getPersonLocalSpaceData(String idenId,int limit){
		return dbDal.getPersonLocalSpaceData(userid, idenId,limit);

	}
	
	public List<GTSpaceDBModel> getPersonLocalSysData(String idenId){
		return dbDal.getPersonSys(userid, idenId,"0");

	}
	
	/**
	 * 获取个人历史空间（个人手机行录存储的数据）
	 * @param @param idenId 个人Id
	 * @param @param lastSpaceId 历史最后一条空间记录Id
	 * @return List<GTSpaceDBModel> 个人空间列表
	 * @throws
	 */
	public List<GTSpaceDBModel> getPersonLocalHistorySpaceData(String idenid,long lastSpaceId,int limit){
		return dbDal.getPersonLocalHistorySpaceData(userid, idenid,lastSpaceId, limit);
	}
	
	
	/**
	 * 取消赞空间
	 * @param spaceId 空间Id
	 * @return boolean
	 * @throws
	 */
	public boolean cancleZan(String spaceId){
		boolean res = false;
		// Server first: the local like is removed only when the request reports success, so a
		// failed call leaves local state unchanged.
		res = httpDal.cancleZan(this.access_token, spaceId);
		if(res){//网络取消赞成功、删除本地体数据
			dbDal.cancleDianZan(userid, spaceId);
		}
		return res;
	}
	
	/**
	 * 赞空间
	 * @param @param zanDBModel 赞实体
	 * @return boolean
	 * @throws
	 */
	public boolean dianZan(GTZanDBModel zanDBModel){
		boolean res = false;
		// Stamped with the current userid before the request, so the row stored on success belongs
		// to this account.
		zanDBModel.setUserid(userid);
		res = httpDal.dianZan(this.access_token, zanDBModel.getSpaceInfoid());
		if(res){//网络数据赞成功、更新本地数据
			dbDal.saveDianZan(zanDBModel);
		}
		return res;
	}
	
	/**
	 * 删除空间动态
	 * @param @param spaceId
	 * @return boolean
	 * @throws
	 */
	public boolean delSpaceInfo(long spaceId){
		boolean res = false;
		// The local post is removed only after the server confirms the deletion.
		res = httpDal.delSpaceInfo(this.access_token, spaceId);
		if(res){//删除成功,删除本地数
			dbDal.delSpaceInfo(spaceId);
		}
		
		return res;
	}
	
	
	/**
	 * 根据评论Id删除云端评论
	 * @param @param ids 评论Id
	 * @return boolean
	 * @throws
	 */
	public boolean delCmtByCmtId(String ids){
		boolean res = false;
		// ids is passed unchanged to both the request and the local delete, which runs only on
		// success.
		res = httpDal.deleteComment(this.access_token, ids);
		if(res){//删除成功,删除本地数
			dbDal.delCommentById(ids,userid);
		}
		return res;
	}
	/**
	 * 删除本地存储评论
	 * @param ids
	 */
	public void delLocalCmtByCmtId(String ids){
		
		// Local only; no request is sent.
		dbDal.delCommentById(ids,userid);
			
	}
	
	public GTSpaceDBModel getBySpaceId(String spaceId){
		return dbDal.getSpacebyId(spaceId,userid);
	}
	
	/**
	 * 获取空间详情（网络）
	 * @param @param spaceId 空间Id
	 * @return GTSpaceDBModel
	 * @throws
	 */
	public GTSpaceDBModel getSpaceDetail(String spaceId){
		GTSpaceDBModel spaceDBModel = null;
		// A null response converts to a null model.
		SpaceDomain domain = httpDal.getSpaceDetail(this.access_token, spaceId);
		spaceDBModel = domainConvertoDBModel(domain);
		return spaceDBModel;
	}
	
	/**
	 * 获取学生空间背景图
	 * @param @return
	 * @return String
	 * @throws
	 */
	public String getSpaceHeadBg(String idenid){
		return httpDal.getSpaceHeadBg(this.access_token,idenid);
	}
	
	/**
	 * 上传空间头部背景图片
	 * @param @param file 文件
	 * @return String 
	 * @throws
	 */
	public String uploadSpaceHeadBg(File file){
		// Returns the empty string when the upload throws IOException, so an empty result marks a
		// failed upload.
		String bgPath = "";
		try {
			bgPath = httpDal.doSaveSpaceBg(this.access_token, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bgPath;
	}
	
	public static String getShowTime(Date time){
		// Null yields an empty label, and any exception below also ends in an empty label.
		if(time==null){
			return "";
		}
		try{
			Date nowdate = new Date(System.currentTimeMillis());
			// Whole minutes between now and time; a time in the future or less than a minute old
			// gives zero or less and shows as just now.
			long s = (nowdate.getTime() - time.getTime()) / 1000 / 60;
			if (s <= 0) {
				return "刚刚";
			}
			if (s < 60) {
				return s + "分钟前";
			}
			// Converted to whole hours; under 24 hours the label is a number of hours.
			s = s / 60;
			if (s < 24) {
				return s + "小时前";
			}

			// Subtracting the current hour of day and rounding up by 24 counts the calendar days
			// crossed. Example: at 10:00 a post 30 hours old gives 30-10=20, and since 20%24>0 the
			// result is 20/24+1=1, shown as yesterday; 40 hours gives 30 and then 2 days.
			s = s - nowdate.getHours();
			if (s % 24 > 0) {
				s = s / 24 + 1;
			} else {
				s = s / 24;
			}

			if (s == 1) {
				return "昨天";
			}
			// Up to 29 days stays a day count; beyond that the calendar month distance decides the
			// label.
			if (s <= 29) {
				return s + "天前";
			}
			int monthspace = getMonthSpace(time, nowdate);

			// A month distance of zero, possible when 30 or more days fall inside the same month,
			// keeps the day label; 12 or more months show the full date.
			if (monthspace < 1) {
				return s + "天前";
			} else if (monthspace >= 12) {
				return DcDateUtils.toString(time, "yyyy年MM月dd日");
			} else {
				return monthspace + "月前";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return "";
	}
	
	public static  String[] getShowTime1(Date time){
		// Holds the year with 年, the one-based month with 月 (Calendar.MONTH counts from zero,
		// hence the +1), and the bare day of month.
		String[] arr_time = new String[3];
		Calendar cld = Calendar.getInstance();
		cld.setTime(time);
		
		String year = cld.get(Calendar.YEAR) + "年";
		String month = cld.get(Calendar.MONTH) + 1 + "月";
		String day = cld.get(Calendar.DAY_OF_MONTH) + "";
		
		arr_time[0] = year;
		arr_time[1] = month;
		arr_time[2] = day;
		
		return arr_time;
	}

	private static int getMonthSpace(Date date1, Date date2) {  
        Calendar c1 = Calendar.getInstance();  
        Calendar c2 = Calendar.getInstance();  
        c1.setTime(date1);  
        c2.setTime(date2);  
        // Counts calendar month boundaries only and ignores days: month 3 of one year to month 1
        // of the next gives (1-3)+12 = 10, and the absolute value makes the argument order
        // irrelevant.
        int result = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);  
        int month = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12;  
        return Math.abs(month + result);  
    }

	/**
	 * 保存或更新
	 * @param model
	 */
	public void saveOrUpdate(GTSpaceDBModel model){
		dbDal.saveOrUpdate(model);
	}
	
	/**
	 * 保存
	 * @param model
	 */
	public void save(GTSpaceDBModel model){
		dbDal.save(model);
	}
	
	/**
	 * 获取赞数据
	 * @param spaceinfoid 空间Id
	 * @return List<GTZanDBModel> 当前Id空间所有赞实体列表
	 * @throws
	 */
	public List<GTZanDBModel> getSpaceZans(String spaceinfoid){
		return dbDal.getZans(spaceinfoid, userid);
	}
	
	/**
	 * 获取评论数据
	 * @param spaceinfoid 空间Id
	 * @return List<GTCommentDBModel> 当前Id空间所有评论实体列表
	 * @throws
	 */
	public List<GTCommentDBModel> getSpaceComments(String spaceinfoid){
		return dbDal.getSpaceComments(spaceinfoid, userid);
	}
	
	public boolean isZaned(String spaceinfoid){
		// A space counts as liked when any stored like carries the current userid as its idenId;
		// no request is made.
		List<GTZanDBModel> zans =dbDal.getZans(spaceinfoid, userid);
		
		if(zans!=null&&zans.size()>0){
			for(GTZanDBModel zan:zans){
				if(userid.equals(zan.getIdenId())){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 保存评论回复
	 * @param commentDBModel
	 */
	public void saveSpaceComment(GTCommentDBModel commentDBModel){
		dbDal.saveSpaceComment(commentDBModel);
	}
	
	/**
	 * 获取历史通知
	 * @param idenid
	 * @param spaceId
	 * @return
	 */
	public List<GTSpaceDBModel> getHistoryPersonSys(String idenid,long spaceId){
		return dbDal.getHistoryPersonSys(userid, idenid, "0", spaceId);

	}






	/**
	 * 获取第一页相册列表
	 * @param idenId
	 * @return 获取是否成功
	 */
	public boolean getFirstAlbumList(String idenId) {
		boolean isSuccessed = false;
		try {
			// Album requests use the token field read at construction.
			List<PhotoAlbumDomain> data = this.albumHttpDal.getPhotoAlbunList(idenId, this.token);
			if (data != null) {
				// Conversion also overwrites the updateDate field, which every new model carries
				// and which deleteNoUpdateData below compares against.
				List<GTPhotoAlbumDBModel> newData = this.albumDomainsToModels(data);
				GTPhotoAlbumDBModel newModel = null;
				GTPhotoAlbumDBModel oldModel = null;
				// All albums stored for this account are loaded once and searched linearly by
				// albumId for each new album.
				List<GTPhotoAlbumDBModel> oldData = this.albumDbDal.getAllAlbumList(this.userid);
				if (newData != null) {
					for(int i=0; i<newData.size(); i++) {
						newModel = newData.get(i);
						if (oldData != null && oldData.size() > 0 ) {// 已有历史数据，且登陆用户已经访问过相册列表（有取到相册数据）
							for(int j=0; j<oldData.size(); j++) {
								oldModel = oldData.get(j);
								if (oldModel != null && oldModel.getAlbumId()!= null && oldModel.getAlbumId().equals(newModel.getAlbumId())) {// 找到老的数据（以服务端返回为主，更新必要的相册信息，相册Id不变）
									newModel.setId(oldModel.getId());// 服务端有更新过 ，以本地为主（更新前查询对比）
									break;
								}
							}
						}
						// Saved whether a local match was found or not; only matched models carry
						// the local id.
						this.albumDbDal.save(newModel);// 保存相册数据
					}
					this.albumDbDal.deleteNoUpdateData(updateDate, this.userid);// 删除未更新的数据，删除原因可能相册被删除或者登陆用户不在有权访问相册列表
				}
				// Success means the request returned a list, even an empty one, in which case the
				// stale-row delete still ran; any exception returns false.
				isSuccessed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isSuccessed;
	}
	
	/**
	 * 保存相册分页数据
	 * @param data 相册分页数据
	 */
	public void saveAlbumList(List<GTPhotoAlbumDBModel> data) {
		this.albumDbDal.saveList(data);
	}
	
	/**
	 * 获取相册列表
	 * @return 相册实体列表
	 */
	public List<GTPhotoAlbumDBModel> getNewAlbumList(String idenId){
		// Only fetches and converts; nothing is saved, but the conversion still updates the shared
		// updateDate field. Returns null when the request returns null.
		List<PhotoAlbumDomain> data = this.albumHttpDal.getPhotoAlbunList(idenId, this.token);
		List<GTPhotoAlbumDBModel> list = null;
		if (data != null) {
			list = this.albumDomainsToModels(data);
		}
		return list;
	}
	
	/**
	 * 创建新相册
	 * @param title 相册名称
	 * @param describe 相册描述
	 * @param isAllowComment 是否允许评论
	 * @param whocansee 谁可以查看相册
	 * @return 创建成功的相册实体
	 */
	public GTPhotoAlbumDBModel createNewAlbum(String title,
			String describe, boolean isAllowComment, String whocansee) {
		GTPhotoAlbumDBModel albumDBModel = null;
		// The new album's model is stamped with whatever updateDate the last list conversion or
		// blog refresh stored, and it is not saved here.
		PhotoAlbumDomain albumDomain = this.albumHttpDal.createNewAlbum(
				title, describe, isAllowComment, whocansee, this.token);
		if (albumDomain != null) {
			albumDBModel = this.albumDomainToModel(albumDomain);
		}
		return albumDBModel;
	}
	
	/**
	 * 获取相册列表
	 * @return 相册实体列表
	 */
	public List<GTPhotoAlbumDBModel> getAllAlbumList(){
		List<GTPhotoAlbumDBModel> data = this.albumDbDal.getAllAlbumList(this.userid);
		return data;
	}
	
	/**
	 * 相册列表实体转换（xml -> model）
	 * @param newData
	 * @return
	 */
	private List<GTPhotoAlbumDBModel> albumDomainsToModels(
			List<PhotoAlbumDomain> newData) {
		String time = DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd HH:mm:ss");
		// Sets the shared field to the current second, without milliseconds, before any album
		// model is built.
		updateDate = DcDateUtils.toDate(time, "yyyy-MM-dd HH:mm:ss");
		List<GTPhotoAlbumDBModel> models = new ArrayList<GTPhotoAlbumDBModel>();
		if (newData != null && newData.size() > 0) {
			for(PhotoAlbumDomain domain : newData) {
				models.add(this.albumDomainToModel(domain));
			}
		}
		return models;
	}
	
	/**
	 * 相册实体转化
	 * @param domain
	 * @return
	 */
	private GTPhotoAlbumDBModel albumDomainToModel(PhotoAlbumDomain domain) {
		GTPhotoAlbumDBModel model = new GTPhotoAlbumDBModel();
		model.setAlbumId(domain.getAlbumId());
		model.setAlbumType(domain.getAlbumType());
		model.setAlbumName(domain.getAlbumName());
		model.setCoverPath(domain.getCoverPath());
		model.setPhotoCount(domain.getPhotoCount());
		model.setAccessAuthority(domain.getAccessAuthority());
		model.setUpdatetime(updateDate);
		model.setUserid(this.userid);
		return model;
	}


	/** 
	 * 获取校园圈-博客列表
	 * @param useridenId
	 * @param cursor
	 * @return
	 */
	public boolean getSpaceBlogList(String useridenId,long cursor) {
		boolean success = false;
		String time = DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd HH:mm:ss");
		// Set first because both blogDomains2blogDBModels and deleteNoUpdateData below read this
		// field.
		updateDate = DcDateUtils.toDate(time, "yyyy-MM-dd HH:mm:ss");
		
		List<BlogDomain> list = this.blogHttpDal.getSpaceBlogList(useridenId, this.token, cursor);
		List<GTSpaceBlogDBModel> newData = this.blogDomains2blogDBModels(list);
		// Local blogs are looked up with useridenId as the author, while the stale-row delete
		// below is scoped by the account userid.
		List<GTSpaceBlogDBModel> oldData = this.getAllBlogList(useridenId);
		// newData is null only when the request returned null; the method then returns false
		// without touching the database.
		if (newData != null) {
			GTSpaceBlogDBModel newModel= null;
			GTSpaceBlogDBModel oldModel = null;
			for(int i=0; i<newData.size(); i++) {
				newModel = newData.get(i);
				if (oldData != null && oldData.size() > 0 ) {// 已有历史博客数据
					for(int j=0; j<oldData.size(); j++) {
						oldModel = oldData.get(j);
						if (oldModel != null && oldModel.getBlogId()!= null && oldModel.getBlogId().equals(newModel.getBlogId())) {// 找到老的数据（以服务端返回为主，本地Id不变）
							newModel.setId(oldModel.getId());// 服务端有更新过 ，以本地为主（更新前查询对比）
							break;
						}
					}
				}
				this.blogDBDal.save(newModel);// 保存博客数据	
			}
			this.blogDBDal.deleteNoUpdateData(updateDate, userid);
			success = true;
		}
		
		return success;
	}

	/** 
	 * 获取更多校园圈-博客列表
	 * @param useridenId
	 * @param cursor
	 * @return
	 */
	public List<GTSpaceBlogDBModel> getMoreSpaceBlogList(String useridenId,long cursor) {
		// These models are stamped with the updateDate left by the previous refresh or album
		// conversion, and nothing is saved.
		List<BlogDomain> list = this.blogHttpDal.getMoreSpaceBlogList(useridenId, this.token, cursor);
		List<GTSpaceBlogDBModel> newData  = this.blogDomains2blogDBModels(list);
		return newData;
	}
	
	/**
	 * 获取校园圈-博客列表
	 * @param authorId
	 * @return
	 */
	public List<GTSpaceBlogDBModel> getAllBlogList(String authorId) {
		return this.blogDBDal.getAllBlogList(this.userid, authorId);
	}

	/** 
	 * 删除博客
	 * @param blogId
	 * @return
	 */
	public boolean doDeleteBlog(String blogId) {
		// Server only; deleteBlogById removes the local row.
		return this.blogHttpDal.doDeleteBlog(blogId, this.token);
	}
	
	/**
	 * Same field mapping as blogDomains2blogDBModels, applied to a single object; null in gives
	 * null out.
	 */
	private GTSpaceBlogDBModel blogDomain2blogModel(BlogDomain domain) {
		GTSpaceBlogDBModel model = null;
		if (domain != null) {
			model = new GTSpaceBlogDBModel();
			model.setBlogId(domain.getId());
			model.setTitle(domain.getTitle());
			model.setContent(domain.getContent());
			model.setCategoryId(domain.getCategoryId());
			model.setCategoryName(domain.getCategoryName());
			model.setShowFlag(domain.getShowFlag());
			model.setReadCount(domain.getReadCount());
			if (domain.getAuthor() != null) {
				model.setAuthorId(domain.getAuthor().getIdenId());
				model.setAuthorName(domain.getAuthor().getIdenName());
				model.setAuthorType(domain.getAuthor().getIdenType());
			}
			model.setCreatetime(domain.getCreateTime());
			model.setUpdatetime(this.updateDate);
			model.setUserid(this.userid);
		}
		return model;
	}
	
	/**
	 * 实体转换
	 * @param domains
	 * @return
	 */
	private List<GTSpaceBlogDBModel> blogDomains2blogDBModels(List<BlogDomain> domains) {
		// Unlike converData, this returns null rather than an empty list when the input is null.
		List<GTSpaceBlogDBModel> models = new ArrayList<GTSpaceBlogDBModel>();
		GTSpaceBlogDBModel model = null;
		if (domains != null) {
			for(BlogDomain domain : domains) {
				model = new GTSpaceBlogDBModel();
				model.setBlogId(domain.getId());
				model.setTitle(domain.getTitle());
				model.setContent(domain.getContent());
				model.setCategoryId(domain.getCategoryId());
				model.setCategoryName(domain.getCategoryName());
				model.setShowFlag(domain.getShowFlag());
				model.setReadCount(domain.getReadCount());
				if (domain.getAuthor() != null) {
					model.setAuthorId(domain.getAuthor().getIdenId());
					model.setAuthorName(domain.getAuthor().getIdenName());
					model.setAuthorType(domain.getAuthor().getIdenType());
				}
				model.setCreatetime(domain.getCreateTime());
				model.setUpdatetime(this.updateDate);
				model.setUserid(this.userid);
				models.add(model);
			}
		}else {
			models = null;
		}
		return models;
	}

	/** 
	 * 发表新文章
	 * @param blogId
	 * @param title
	 * @param content
	 * @param shareClassCodes
	 * @param showFlag
	 * @param shareSpaceFlag
	 * @return
	 */
	public GTSpaceBlogDBModel createBlog(String blogId, String title,
			String content, String shareClassCodes, String showFlag,
			String shareSpaceFlag) {
		// The returned model is stamped with the current updateDate field and is not saved
		// locally.
		BlogDomain blogDomain =  this.blogHttpDal.createBlog(blogId, title, content, shareClassCodes, showFlag, shareSpaceFlag, this.token);
		return this.blogDomain2blogModel(blogDomain);
	}

	/**
	 * 删除博客
	 * @param blogId 博客id
	 */
	public void deleteBlogById(String blogId) {
		// Local only; doDeleteBlog removes the server copy.
		this.blogDBDal.deleteBlogById(blogId, this.userid);
	}
}

/*
 * Business layer for user feedback that forwards each call to the feedback http layer and returns
 * its result unchanged. Sending, listing, reading details, deleting and batch marking as read all
 * pass the access token captured when the object was built.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.yeb.dbdal.GTFeedbackDBDal;
import com.dranovan.yeb.domain.feedback.FeedBackDomain;
import com.dranovan.yeb.httpdal.FeedBackHttpDal;

import java.io.File;
import java.util.List;

public class GTFeedBackBll extends GTBaseBll {
	private FeedBackHttpDal httpDal = new FeedBackHttpDal();
	private GTFeedbackDBDal dal = new GTFeedbackDBDal();

	public GTFeedBackBll(Context context) {
		super(context);
	}

	/**
	 * 发送反馈
	 * 
	 * @param suggestion
	 * @param content
	 * @param img
	 * @param phoneAttrs
	 * @return
	 */
	public boolean sendFeedBack(String suggestion, String content, File img,
			String phoneAttrs) {
		// A token that was missing when the object was built stays null and is passed on as is.
		return httpDal.sendFeedBack(suggestion, content, img, phoneAttrs,
				this.access_token);
	}

	/**
	 * 获取反馈列表
	 * @return
	 */
	public List<FeedBackDomain> getFeedBackList() {
		return httpDal.getFeedBackList(this.access_token);
	}

	/**
	 * 根据反馈id获取详情
	 * @param idenId
	 * @return
	 */
	public FeedBackDomain getFeedBackDetail(String idenId) {
		return httpDal.getFeedBackDetail(idenId, this.access_token);
	}

	/**
	 * 删除反馈
	 * @param fbId
	 * @return
	 */
	public boolean delFeedBack(String fbId) {
		return httpDal.delFeedBack(fbId,this.access_token);
	}
	
	/**
	 * 批量已读
	 * @return
	 */
	public boolean bjRead(String fbIds) {
		return httpDal.bjRead(fbIds,this.access_token);
	}
}

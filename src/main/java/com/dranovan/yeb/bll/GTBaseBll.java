/*
 * Base for the business classes. It keeps the context and the application cast to
 * ZhxyAndroidContext. It copies that application's identityId, access_token and userType params
 * once, in the constructor. A param missing at that moment leaves its field null.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.yeb.base.ZhxyAndroidContext;

/**
 * 业务逻辑层基类(描述：这里一个BLL为一个最小逻辑单位，如GTUserBLL) 
 */
public class GTBaseBll {
	public Context mContext;
	public String TAG = this.getClass().getName();
	public ZhxyAndroidContext app;
	public String userid;
	public String access_token;
	public String idenType;
	
	public GTBaseBll(Context mContext){
		this.mContext = mContext;
		this.app = (ZhxyAndroidContext) mContext.getApplicationContext();
		if (this.app.getParam("identityId") != null) {
			this.userid = this.app.getParam("identityId").toString();
		}
		
		if (this.app.getParam("access_token") != null) {
			this.access_token = this.app.getParam("access_token").toString();
		}
		
		if (this.app.getParam("userType") != null) {
			this.idenType = this.app.getParam("userType").toString();
		}
	}

	
}

/*
 * Fetches the latest notice and the advertisement list through blocking xUtils calls, so both
 * methods must run off the main thread. Each sends access_token and appType, accepts only code "0"
 * and parses the result string with fastjson. Any failure is printed and the method returns null.
 */
package com.dranovan.yeb.httpdal;

import android.text.TextUtils;

import com.dranovan.yeb.domain.AdttDomain;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.NoticeDomain;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AdtHttpDal {
	
	/**
	 * 获取最新消息
	 */
	public NoticeDomain getNotice(String access_token,String appType)
	{
		NoticeDomain noticeDomain = null;
		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/public/getNotices");
		
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("appType", appType);
		try {
			JsonObjectResult jobj = x.http().postSync(params, JsonObjectResult.class);
			if("0".equals(jobj.getCode())){
				noticeDomain = JSON.parseObject(jobj.getResult(), NoticeDomain.class);
				if(noticeDomain!=null){
					// A notice with empty content counts as no notice, so the caller gets null
					// instead of a blank entry.
					if(TextUtils.isEmpty(noticeDomain.getContent())){
						noticeDomain = null;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();  
		}
		return noticeDomain;
	}
	
	/**
	 * 获取广告列表
	 */
	public List<AdttDomain> getAdtImgs(final String access_token, final String appType){
		List<AdttDomain> adtImgs = null;
		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/public/getAds");
		
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("appType", appType);
		try {
			// This request is sent with getSync, while getNotice uses postSync.
			JsonObjectResult jobj = x.http().getSync(params, JsonObjectResult.class);
			if("0".equals(jobj.getCode())){
				adtImgs = JSON.parseArray(jobj.getResult(), AdttDomain.class); 
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return adtImgs;
	} 
	
}

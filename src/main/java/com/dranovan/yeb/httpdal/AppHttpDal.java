/*
 * Talks to the app service and the dynamic-feed service through blocking xUtils POST calls. It
 * fetches the user's app list, uploads the chosen app ids and reads the dynamic feed from a
 * cursor. Results are parsed from the JSON result string with fastjson. Every error is caught and
 * printed, so callers only ever see a null list, a -1 code or an empty list.
 */
package com.dranovan.yeb.httpdal;

import com.dranovan.baselib.util.MD5Generator;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.domain.AppListDomain;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.dynamic.GTDynamicInfoDomain;

import com.alibaba.fastjson.JSON;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppHttpDal {
	
	/**
	 * 根据用户id获取应用列表
	 */
	public List<AppListDomain> getAppList(String access_token)
	{
		List<AppListDomain>  listAppDomain = null;
		try {
			RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/apps/getApps");
			params.addBodyParameter("access_token", access_token);
			JsonObjectResult jsonobj = x.http().postSync(params, JsonObjectResult.class);
			if("0".equals(jsonobj.getCode())){
				listAppDomain = JSON.parseArray(jsonobj.getResult(), AppListDomain.class);
				return listAppDomain;
			}
		}catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return listAppDomain;		
	}
	
	/**
	 * 用户应用列表上传服务器
	 */
	public int uploadAppList(String access_token,List<GTAppDBModel> userAppList)
	{
		// Returns -1 without any request when there is nothing to upload. A return of 1 means the
		// server answered "0".
		if(userAppList==null || userAppList.size()==0) return -1;
		JsonObjectResult jsonobj ;
		int uploadCode = -1;
		StringBuffer sfer = new StringBuffer ();
		for(GTAppDBModel i : userAppList)
		{
			// Ids are joined with a trailing separator; for example, apps a and b give "a;b;".
			sfer.append(i.getAppId()).append(";");
		}
		try {
			RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/apps/updateCommonAppsCfg");
			params.addBodyParameter("access_token", access_token);
			params.addBodyParameter("allApps", sfer.toString());
			jsonobj = x.http().postSync(params, JsonObjectResult.class);
			if("0".equals(jsonobj.getCode())){
				return 1;
			}
		}catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return uploadCode;
	}
	
	/**
	 * 获得动态列表数据
	 * @param userid
	 * @return
	 */
	public List<GTDynamicInfoDomain> getDynamicData(String userid ,long time)
	{
		List<GTDynamicInfoDomain> listddd = null;
		try{

			long cTime = System.currentTimeMillis();
			// The hash covers the current millisecond time followed by the client id and secret,
			// so each request's signature is tied to the timestamp it sends.
			String hashcode = MD5Generator.generateMD5(cTime + "YOUR_CLIENT_ID" + "YOUR_CLIENT_SECRET");
			//生成securitySign
			StringBuilder securitySign = new StringBuilder();
			// Built by hand as a JSON object whose timestamp, client_id and hashcode values are
			// all strings.
			securitySign.append("{");
			securitySign.append("\"timestamp\":\"" + cTime + "\"");
			securitySign.append(",\"client_id\":\"" + "YOUR_CLIENT_ID" +"\"");
			securitySign.append(",\"hashcode\":\"" + hashcode + "\"");
			securitySign.append("}");
			//生成dataFilter
			StringBuilder dataFilter = new StringBuilder();
			dataFilter.append("{");
			dataFilter.append("\"uid\":\"" + userid +"\"");
			// time is sent as the cursor value beside the user id.
			dataFilter.append(",\"cursor\":\"" + time +"\"");
			dataFilter.append("}");

			RequestParams params = new RequestParams("http://203.0.113.10/zhxy-msgcenter/dynamic/filter");
			// Both JSON strings are URL-encoded with the platform default charset before they are
			// added.
			params.addBodyParameter("securitySign", URLEncoder.encode(securitySign.toString()));//Url Encode
			params.addBodyParameter("dataFilter", URLEncoder.encode(dataFilter.toString()));
			JsonObjectResult jsonobj = x.http().postSync(params, JsonObjectResult.class);
			if("0".equals(jsonobj.getCode())){
				listddd = JSON.parseArray(jsonobj.getResult(), GTDynamicInfoDomain.class);
				return listddd;
			}
		}catch (Exception d){
			d.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
		// Unlike the other methods, a failure here yields an empty list, never null.
		if(listddd==null){
			listddd = new ArrayList<GTDynamicInfoDomain>();
		}
		return listddd;
	}
	
}

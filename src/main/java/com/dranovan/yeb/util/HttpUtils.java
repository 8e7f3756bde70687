/*
 * Sends blocking xUtils POST requests to the video-log and video-access endpoints and parses each
 * reply into GTPlayerDomain. A failure or a null reply becomes false, 0 or "". Because postSync
 * blocks until the reply arrives, callers must stay off the UI thread.
 */
package com.dranovan.yeb.util;

import com.dranovan.yeb.domain.GTPlayerDomain;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {
	public static boolean EndVideoLog(String logid){
		RequestParams params = new RequestParams("http://203.0.113.10/app_wap/endVideoLog.aspx");
		params.addBodyParameter("id", logid);
		try {
			// Returns the reply's canPlay flag, and false for a null reply or any thrown error.
			GTPlayerDomain jsonObj = x.http().postSync(params,GTPlayerDomain.class);
			if(jsonObj != null){
				if(jsonObj.isCanPlay()){
					return true;
				}else{
					return false;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	public static int OpenVideoLog(String uid,String logid){
		RequestParams params = new RequestParams("http://203.0.113.10/app_wap/openVideoLog.aspx");
		params.addBodyParameter("id", logid);
		params.addBodyParameter("uid", uid);
		try {
			GTPlayerDomain jsonObj = x.http().postSync(params,GTPlayerDomain.class);
			if(jsonObj != null){
				// Passes on the server's result, with 0 also standing for a failed request.
				return jsonObj.getResult();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
	
	public static boolean CheckVideoOpen(String uid,String nodeid){
		RequestParams params = new RequestParams("http://203.0.113.10/app_wap/CheckVideoOpen.aspx");
		params.addBodyParameter("id", nodeid);
		params.addBodyParameter("uid", uid);
		try {
			GTPlayerDomain jsonObj = x.http().postSync(params,GTPlayerDomain.class);
			if(jsonObj != null){
				if(jsonObj.isCanPlay()){
					return true;
				}else{
					return false;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * 获取视频开放时间信息
	 */
	public static String getVideoOpen(String uid,String nodeid){
		try {
			RequestParams params = new RequestParams("http://203.0.113.10/app_wap/videoOpenTime.aspx");
			params.addBodyParameter("id", nodeid);
			params.addBodyParameter("uid", uid);
			try {
				GTPlayerDomain jsonObj = x.http().postSync(params,GTPlayerDomain.class);
				// Only result code "200" yields the message, and a null code throws here and ends
				// as "".
				if(jsonObj != null && jsonObj.getResultCode().equals("200")){
					return jsonObj.getMsg();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}

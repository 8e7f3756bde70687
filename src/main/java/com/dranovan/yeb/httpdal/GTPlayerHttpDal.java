/*
 * Reports video playback events to a separate web service through static, blocking xUtils posts,
 * each mapping its reply onto GTPlayerDomain. The open, check and time calls send the video id and
 * the user id; the end call sends only the video id. Each call reads one field of the reply, and
 * failures are logged and reduced to a default of 0, false or an empty string.
 */
package com.dranovan.yeb.httpdal;

import com.dranovan.yeb.domain.GTPlayerDomain;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GTPlayerHttpDal {
	/**
	 * 看视频需要先开启
	 * @param uid 用户号
	 * @param id 视频 id号
	 * @return 服务端返回的结果，失败时为 0
	 */
	
	public static int OpenVideoLog(String uid,String id){
		RequestParams param =null;
		GTPlayerDomain result = null;
		int rel = 0;
		
		param = new RequestParams("http://203.0.113.30/app_wap/openVideoLog.aspx");
		param.addBodyParameter("id", id);
		param.addBodyParameter("uid",uid);
		try {
			// rel stays 0 when no reply arrives or the request throws.
			result = x.http().postSync(param,GTPlayerDomain.class);
			if(null != result)
               rel= result.getResult();
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return rel;
	}
	/**
	 * 
	 * @param uid 用户号   
	 * @param id 视频 id号
	 */
	public static boolean CheckVideoOpen(String uid,String id){
		RequestParams param =null;
		GTPlayerDomain result = null;
		boolean rel = false;
		
		param = new RequestParams("http://203.0.113.30/app_wap/CheckVideoOpen.aspx");
		param.addBodyParameter("id", id);
		param.addBodyParameter("uid",uid);
        try {
			// The result is true only when a reply arrives and its canPlay flag is set.
			result = x.http().postSync(param,GTPlayerDomain.class);
			if(null != result)
			rel =result.isCanPlay();
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return rel;
	}
	/**
	 * 结束
	 * @param id 视频 id号
	 */
	public static boolean EndVideoLog(String id){
		
		RequestParams param =null;
		GTPlayerDomain result = null;
		boolean rel = false;
		param = new RequestParams("http://203.0.113.30/app_wap/endVideoLog.aspx");
		param.addBodyParameter("id", id);
       
        try {
			// The end call also returns the reply's canPlay flag; it is false when there is no
			// reply or an exception.
			result = x.http().postSync(param,GTPlayerDomain.class);
			if(null != result)
			rel =result.isCanPlay();
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return rel;
	}
	
	
	public static String getVideoOpen(String uid,String nodeid){
		String rel="";
		
		try {
			 RequestParams param =new RequestParams("http://203.0.113.30/app_wap/videoOpenTime.aspx");
			 param.addBodyParameter("id", nodeid);
		     param.addBodyParameter("uid", uid);
		     GTPlayerDomain result = null;
		     try {
				result = x.http().postSync(param,GTPlayerDomain.class);
				// msg is returned only when resultCode is "200". A null resultCode throws inside
				// the try, and the method then returns the empty string.
				if(null != result&& result.getResultCode().equals("200"))
				{
					rel = result.getMsg();
					
				}
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rel;
	}
}

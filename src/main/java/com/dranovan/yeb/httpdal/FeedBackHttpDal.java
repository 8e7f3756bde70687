/*
 * Wraps the feedback service: it submits feedback with an optional voice file, lists entries,
 * fetches one, deletes one and marks entries read. Every call is a blocking xUtils request with
 * access_token in the body, and success means the returned code is "0". Any thrown error is
 * printed and turned into false or null.
 */
package com.dranovan.yeb.httpdal;

import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.feedback.FeedBackDomain;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class FeedBackHttpDal {
    
    /**
     * 发表反馈
     */
    public boolean sendFeedBack(String feedbackType,String content,File voiceFile, String phoneAttrs,String access_token){
        String webUrl = "http://203.0.113.10/zhxy-mobile-server/client/feedBack/create";
        boolean result = false;
        try{
            RequestParams params = new RequestParams(webUrl);
            // Multipart is needed so the File added under files is sent as an upload part beside
            // the text fields.
            params.setMultipart(true);//设置为多媒体上传
            params.addBodyParameter("access_token",access_token);
            params.addBodyParameter("type",feedbackType);
            params.addBodyParameter("content",content);
            params.addBodyParameter("phoneAttrs",phoneAttrs);
            params.addBodyParameter("files",voiceFile);
            
            JsonObjectResult jsonObjectResult = x.http().postSync(params, JsonObjectResult.class);
            // A null response leaves result false, so false covers both a rejected request and a
            // network or parse failure.
            if(jsonObjectResult!=null){
                if("0".equals(jsonObjectResult.getCode())) {
                    result = true;
                }
            }
        }catch(Throwable th){
            th.printStackTrace();
        }
        
        return result;
    }
    
    
    /**
     * 反馈列表(伪用户端)
     */
    public List<FeedBackDomain> getFeedBackList(String access_token){
        String webUrl = "http://203.0.113.10/zhxy-mobile-server/client/feedBack/list";
        List<FeedBackDomain> domains = null;
        
        RequestParams params = new RequestParams(webUrl);
        params.addBodyParameter("access_token",access_token);
        try{
            JsonObjectResult jsonResult = x.http().postSync(params,JsonObjectResult.class);
            if(jsonResult!=null){
                // This calls equals on getCode, so a response without a code throws inside the try
                // and ends as a null list.
                if(jsonResult.getCode().equals("0")) {
                	domains = JSON.parseArray(jsonResult.getResult(),FeedBackDomain.class);
                }
            }
        }catch(Throwable th){
            th.printStackTrace();
        }
        return domains;
    }
    
    /**
     * 反馈列表详情(伪用户端)
     */
    public FeedBackDomain getFeedBackDetail(String fbId, String access_token){
        // fbId is joined into the path unencoded, so it should hold only path-safe characters.
        String webUrl = "http://203.0.113.10/zhxy-mobile-server/client/feedBack/detail/" + fbId;
        FeedBackDomain domain = null;
        
        RequestParams params = new RequestParams(webUrl);
        params.addBodyParameter("access_token",access_token);
        try{
            JsonObjectResult jsonResult = x.http().postSync(params,JsonObjectResult.class);
            if(jsonResult!=null){
                if(jsonResult.getCode().equals("0")) {
                	// Parses a single object rather than an array; null means the call threw, the
                	// code was not "0" or the result parsed to nothing.
                	domain = JSON.parseObject(jsonResult.getResult(),FeedBackDomain.class);
                }
            }
        }catch(Throwable th){
            th.printStackTrace();
        }
        return domain;
    }
    
    /**
     * 删除列表详情(伪用户端)
     */
    public boolean delFeedBack(String fbId, String access_token){
        String webUrl = "http://203.0.113.10/zhxy-mobile-server/client/feedBack/delete/" + fbId;
        boolean result = false;
        
        RequestParams params = new RequestParams(webUrl);
        params.addBodyParameter("access_token",access_token);
        try{
            // Delete and mark-read are sent with getSync, while the list and detail calls use
            // postSync.
            JsonObjectResult jsonResult = x.http().getSync(params,JsonObjectResult.class);
            if(jsonResult!=null){
                if(jsonResult.getCode().equals("0")) {
                	result = true;
                }
            }
        }catch(Throwable th){
            th.printStackTrace();
        }
        return result;
    }
    
    /**
     * 标记已读(伪用户端)
     */
    public boolean bjRead(String fbIds, String access_token){
        String webUrl = "http://203.0.113.10/zhxy-mobile-server/client/feedBack/read";
        boolean result = false;
        
        RequestParams params = new RequestParams(webUrl);
        params.addBodyParameter("access_token",access_token);
        // ids carries fbIds as one string, so any separator between ids is whatever the caller
        // builds.
        params.addBodyParameter("ids",fbIds);
        try{
            JsonObjectResult jsonResult = x.http().getSync(params,JsonObjectResult.class);
            if(jsonResult!=null){
                if(jsonResult.getCode().equals("0")) {
                	result = true;
                }
            }
        }catch(Throwable th){
            th.printStackTrace();
        }
        return result;
    }
    
    
    
}

/*
 * Reads, deletes and saves a user's space blog articles. The two list methods send the same
 * dataFilter and differ only in endpoint. Every method treats a non-null JsonObjectResult with
 * code "0" as success and otherwise falls back to null or false.
 */
package com.dranovan.yeb.httpdal;

import android.text.TextUtils;

import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.space.BlogDomain;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人主页博客
 */
public class SpaceBlogHttpDal {

	public SpaceBlogHttpDal(){
		
	}
	
	/**
	 * 获取空间博客数据列表
	 * @param useridenId
	 * @param access_token
	 * @param cursor
	 * @return
	 */
	public List<BlogDomain> getSpaceBlogList(String useridenId,String access_token,long cursor){
		List<BlogDomain> domains = null;
		
		String url = "http://203.0.113.235/zhxy-mobile-server/client/articles/list";
		// The filter is hand-built JSON with both values as quoted strings: useridenId "u1" and
		// cursor 0 give {"idenId":"u1","cursor":"0"}. The id is inserted unescaped, so it must
		// contain no quote characters for the JSON to stay valid.
		String dataFilter = "{\"idenId\":\""+useridenId+"\",\"cursor\":\""+cursor+"\"}";
		
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("dataFilter", dataFilter);
		
		try {
			JsonObjectResult jsonObj = x.http().postSync(params,JsonObjectResult.class);
			if(jsonObj != null && jsonObj.getCode().equals("0")){
				domains = JSON.parseArray(jsonObj.getResult(), BlogDomain.class);
				// A null from parseArray becomes an empty list. A null return then means failure,
				// and an empty list means a successful reply with no articles.
				if(domains == null){
					domains = new ArrayList<BlogDomain>();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return domains;
	}
	
	/**
	 * 获取更多博客信息
	 * @param useridenId
	 * @param access_token
	 * @param cursor
	 * @return
	 */
	public List<BlogDomain> getMoreSpaceBlogList(String useridenId,String access_token,long cursor){
		List<BlogDomain> domains = null;
		
		// Builds the same filter and applies the same null handling as getSpaceBlogList; only the
		// endpoint differs.
		String url = "http://203.0.113.235/zhxy-mobile-server/client/articles/list/history";
		String dataFilter = "{\"idenId\":\""+useridenId+"\",\"cursor\":\""+cursor+"\"}";
		
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("dataFilter", dataFilter);
		
		try {
			JsonObjectResult jsonObj = x.http().postSync(params,JsonObjectResult.class);
			if(jsonObj != null && jsonObj.getCode().equals("0")){
				domains = JSON.parseArray(jsonObj.getResult(), BlogDomain.class);
				if(domains == null){
					domains = new ArrayList<BlogDomain>();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return domains;
	}

	/**
	 * 删除博客
	 * @param blogId
	 * @param access_token
	 * @return
	 */
	public boolean doDeleteBlog(String blogId, String access_token) {
		// blogId is appended to the path. Returns true only for reply code "0", and false
		// otherwise or on an exception.
		String url = "http://203.0.113.235/zhxy-mobile-server/client/articles/delete/" + blogId;
		
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		try {
			JsonObjectResult jsonObj = x.http().postSync(params,JsonObjectResult.class);
			if(jsonObj != null && jsonObj.getCode().equals("0")){
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 创建博客信息
	 * @param blogId
	 * @param title
	 * @param content
	 * @param shareClassCodes
	 * @param showFlag
	 * @param shareSpaceFlag
	 * @param access_token
	 * @return
	 */
	public BlogDomain createBlog(String blogId,String title,String content,String shareClassCodes, String showFlag, 
			String shareSpaceFlag,String access_token){
		BlogDomain domain = null;
		String url = "http://203.0.113.235/zhxy-mobile-server/client/articles/save";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		// id is added only when blogId is non-empty, and shareClassCodes only when it is
		// non-empty. title, content, showFlag and shareSpaceFlag are always sent, even when null.
		if(!TextUtils.isEmpty(blogId)) params.addBodyParameter("id",blogId);
		params.addBodyParameter("title", title);
		params.addBodyParameter("content",content);
		if(!TextUtils.isEmpty(shareClassCodes)) params.addBodyParameter("shareClassCodes", shareClassCodes);
		params.addBodyParameter("showFlag", showFlag);
		params.addBodyParameter("shareSpaceFlag", shareSpaceFlag);
		
		try {
			JsonObjectResult jsonObj = x.http().postSync(params,JsonObjectResult.class);
			// On success, the saved article is parsed from the result and returned; null means
			// failure.
			if(jsonObj != null && jsonObj.getCode().equals("0")){
				domain = JSON.parseObject(jsonObj.getResult(), BlogDomain.class);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return domain;
	}	
}

/*
 * Lists a user's photo albums and creates new ones through blocking POST calls, parsing the JSON
 * result with fastjson. On code "0" both methods return a non-null value, an empty list or an
 * empty album if the result parses to nothing. On any other code, or when an error is thrown, they
 * return null.
 */
package com.dranovan.yeb.httpdal;

import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.space.PhotoAlbumDomain;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlbumListHttpDal{

	
	
	public List<PhotoAlbumDomain> getPhotoAlbunList(String idenId,String access_token)
	{
		List<PhotoAlbumDomain> photoAlbumLists = null;

		// idenId is appended to the path, and only the first page is requested.
		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/albums/selectAlbum/"+idenId);
		 
		params.addBodyParameter("access_token",access_token);
		params.addBodyParameter("pageNum","1");
		JsonObjectResult jsonObjectResult=null;

		try {
			jsonObjectResult = x.http().postSync(params, JsonObjectResult.class);
			if("0".equals(jsonObjectResult.getCode())){
				String aaa = jsonObjectResult.getResult();
				photoAlbumLists=JSON.parseArray(aaa, PhotoAlbumDomain.class);
				if(photoAlbumLists!=null && photoAlbumLists.size()>0) {
					return photoAlbumLists;
				} else
				return new ArrayList<PhotoAlbumDomain>();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return photoAlbumLists;
	}

	
	 
  
	public PhotoAlbumDomain createNewAlbum(String title,String describe,boolean isAllowComment,String whocansee,String access_token)
	{
		PhotoAlbumDomain photoAlbumDomain = null;

		// Posts to the same selectAlbum path as the list call, but without an identity suffix.
		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/albums/selectAlbum/");
		 
		params.addBodyParameter("access_token",access_token);
		params.addBodyParameter("title",title);
		params.addBodyParameter("describe",describe);
		// The flag is inverted on the wire: true sends "0" and false sends "1".
		if(isAllowComment) {
			params.addBodyParameter("isAllowComment","0");
		} else
		{
			params.addBodyParameter("isAllowComment","1");
		}
		params.addBodyParameter("whocansee",whocansee);
		params.addBodyParameter("access_token",access_token);
		JsonObjectResult jsonObjectResult=null;

		try {
			jsonObjectResult = x.http().postSync(params, JsonObjectResult.class);
			if("0".equals(jsonObjectResult.getCode())){
				String aaa = jsonObjectResult.getResult();
				photoAlbumDomain=JSON.parseObject(aaa, PhotoAlbumDomain.class);
				// A null parse still yields a fresh empty PhotoAlbumDomain, so null from this
				// method means the call threw or the code was not "0".
				if(photoAlbumDomain!=null) {
					return photoAlbumDomain;
				} else
				return new PhotoAlbumDomain();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return photoAlbumDomain;
	}
}

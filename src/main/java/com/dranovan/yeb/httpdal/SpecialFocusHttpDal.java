/*
 * Calls the contacts special-focus endpoints synchronously with an access token. It fetches the
 * focus list as strings, and adds or deletes one entry by putting its id in the URL path. Success
 * means a JsonObjectResult code of "0", and every failure comes back as null or false instead of
 * an exception.
 */
package com.dranovan.yeb.httpdal;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.yeb.bll.GTBaseBll;
import com.dranovan.yeb.domain.JsonObjectResult;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SpecialFocusHttpDal extends GTBaseBll {
	public SpecialFocusHttpDal(Context context) {
		super(context);
	}
	/**
	 * 获得特别关注移动端的数据
	 */
	public List<String> getSpecialFocusList(String access_token) {
		// The list stays null unless the code is "0" and the result is non-empty, so both failure
		// and an empty result give null.
		List<String> list = null;
		String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/contacts/getSpecialFocusList";
		RequestParams params = new RequestParams(serverUrl);
		params.addBodyParameter("access_token", access_token);
		try {
			JsonObjectResult jsonObj = x.http().postSync(params, JsonObjectResult.class);
			if("0".equals(jsonObj.getCode())&&!TextUtils.isEmpty(jsonObj.getResult())){
				list = JSON.parseArray(jsonObj.getResult(), String.class);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 *
	 * 添加特别关注移动端的
	 */
	public boolean addSpecialFocus(String access_token, String idenId) {
		String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/contacts/specialFocus/add/"+idenId;
		RequestParams params=new RequestParams(serverUrl);
		params.addBodyParameter("access_token", access_token);
		try {
			JsonObjectResult jsonObj = x.http().postSync(params, JsonObjectResult.class);
			// A null response throws on getCode() and is caught, so it yields false, just like the
			// explicit null check in delSpecialFocus.
			if ("0".equals(jsonObj.getCode())) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 *
	 * 取消特别关注移动端的
	 */
	public boolean delSpecialFocus(String access_token, String idenId) {
		String serverUrl = "http://203.0.113.10/zhxy-mobile-server/client/contacts/specialFocus/delete/"+idenId;
		RequestParams params=new RequestParams(serverUrl);
		params.addBodyParameter("access_token", access_token);
		try {
			JsonObjectResult jsonObj = x.http().postSync(params, JsonObjectResult.class);
			if (jsonObj != null && "0".equals(jsonObj.getCode())) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Wraps the friend endpoints of the mobile server as blocking calls. Each call posts the caller's
 * access token as a body field through xUtils postSync and maps the reply onto JsonObjectResult. A
 * code of "0" counts as success, and the payload then sits in the result string for fastjson to
 * parse. Every Throwable is logged and swallowed, so callers see only a fallback value: "0", null,
 * false or a message string. Each call blocks the calling thread until the reply arrives.
 */
package com.dranovan.yeb.httpdal;

import android.text.TextUtils;

import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.contact.FriendDomain;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class FriendsHttpDal {

	/**
	 * The count starts at "0" so that every failure path still returns a count string.
	 */
	public String getNewFriendCount(String access_token) {
		String newFriendCount = "0";
		RequestParams param = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/friends/getUnDealRequestCount");
		param.addBodyParameter("access_token", access_token);

		JsonObjectResult jsonobj = null;
		try {
			jsonobj = x.http().postSync(param, JsonObjectResult.class);
			if ("0".equals(jsonobj.getCode())) {
				// The result is decoded as a JSON string; a reply whose result is "5" gives "5".
				newFriendCount = JSON.parseObject(jsonobj.getResult(), String.class);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// A null or empty parse result is turned back into "0", so the method never returns null
		// or an empty string.
		if (TextUtils.isEmpty(newFriendCount)) {
			newFriendCount = "0";
		}
		return newFriendCount;
	}

	/**
	 * Returns null on a non-zero code or on any exception, so a null here is distinct from an
	 * empty list sent by the server.
	 */
	public List<FriendDomain> getNewFriend(String access_token) {
		RequestParams param = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/friends/getRequestList");
		param.addBodyParameter("access_token", access_token);

		JsonObjectResult jsonobj = null;
		try {
			jsonobj = x.http().postSync(param, JsonObjectResult.class);
			if ("0".equals(jsonobj.getCode())) {

				return JSON.parseArray(jsonobj.getResult(), FriendDomain.class);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;

	}

	public boolean deleteFriend(String access_token, String friendIdenId) {
		// The friend id is appended to the path without encoding, so it must hold only characters
		// valid in a URL path segment.
		RequestParams param = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/friends/delete/" + friendIdenId);
		param.addBodyParameter("access_token", access_token);

		JsonObjectResult jsonobj = null;
		try {
			jsonobj = x.http().postSync(param, JsonObjectResult.class);
			// A failed request and a non-zero code both end in false.
			if ("0".equals(jsonobj.getCode())) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean dealRequest(String access_token, String friendIdenId, String dealFlag) {
		// Both the id and the flag become path segments; the result is true only when the server
		// answers code "0".
		RequestParams param = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/friends/dealRequest/" + friendIdenId + "/" + dealFlag);
		param.addBodyParameter("access_token", access_token);

		JsonObjectResult jsonobj = null;
		try {
			jsonobj = x.http().postSync(param, JsonObjectResult.class);
			if ("0".equals(jsonobj.getCode())) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

	public List<FriendDomain> getListByMobile(String access_token, String mobile) {
		// The mobile number is placed in the path as is; null is returned on any failure.
		RequestParams param = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/friends/search/" + mobile);
		param.addBodyParameter("access_token", access_token);

		JsonObjectResult jsonobj = null;
		try {
			jsonobj = x.http().postSync(param, JsonObjectResult.class);
			if ("0".equals(jsonobj.getCode())) {

				return JSON.parseArray(jsonobj.getResult(), FriendDomain.class);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	public boolean doFriendMessageBack(String access_token, String friendidenId) {
		// Withdraws a pending request; true only on code "0".
		RequestParams param = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/friends/withdrawRequest/" + friendidenId);
		param.addBodyParameter("access_token", access_token);

		JsonObjectResult jsonobj = null;
		try {
			jsonobj = x.http().postSync(param, JsonObjectResult.class);
			if ("0".equals(jsonobj.getCode())) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

	public String sendFriendMessage(String access_token, String friendidenId, String message) {
		RequestParams param = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/friends/apply");
		param.addBodyParameter("access_token", access_token);
		param.addBodyParameter("friendIdenId", friendidenId);
		param.addBodyParameter("applyContent", message);
		// The empty string is what the caller gets when the request throws.
		String result = "";
		try {
			JsonObjectResult jsonObjectResult = x.http().postSync(param, JsonObjectResult.class);

			// Codes "1100" and "1102" are passed back verbatim. Every other code, including "0",
			// yields the server's msg text instead, so callers must compare the return with these
			// two codes first.
			if ("1100".equals(jsonObjectResult.getCode()) || "1102".equals(jsonObjectResult.getCode())) {
				return jsonObjectResult.getCode();
			} else {
				result = jsonObjectResult.getMsg();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
}

/*
 * Wraps the profile privacy and account-setting requests as methods that each build one
 * RequestParams carrying access_token, post it, and turn the reply into a plain value. Two success
 * rules are used: the raw-body methods require resultCode "200", while doGetMobilePublicFlag reads
 * a JsonObjectResult and requires code "0". No state is kept between calls. Every failure,
 * including parse errors, is printed and mapped to a fallback value (1, false, null or an empty
 * string) instead of being thrown.
 */
package com.dranovan.yeb.httpdal;

import android.text.TextUtils;

import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.MyMobilePrivacyDomain;
import com.dranovan.yeb.domain.PersonalInfoDomain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MySettingPrivacyHttpDal {

	/**
	 * Parses the raw reply and returns the friendVild field as an int. Returns 1 when the body is
	 * empty, the key is absent or holds the text "null", or anything throws; a non-numeric value
	 * makes Integer.parseInt throw, and the catch also turns that into 1.
	 */
	public Integer doGetAddFirends(String userid, String access_token){
		String url = "http://203.0.113.235/zhxy-mobile-server/client/personalInfo/getFriendsValid";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("userid", userid);
		
		try {
			String s = x.http().postSync(params,String.class);
			if (!TextUtils.isEmpty(s)) {
				JSONObject jresult = JSON.parseObject(s);
				if (jresult.containsKey("friendVild") && !jresult.getString("friendVild").equals("null")) {
					return Integer.parseInt(jresult.getString("friendVild"));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * Sends selindex as decimal text; a null selindex goes out as "null" through String.valueOf.
	 * Returns true only when the reply parses and resultCode equals "200".
	 */
	public boolean doSetAddFirends(String userid, String access_token, Integer selindex){
		String url = "http://203.0.113.235/zhxy-mobile-server/client/personalInfo/updateFriendsValid";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		// The user key is spelled userID here, whereas doGetAddFirends sends userid.
		params.addBodyParameter("userID", userid);
		params.addBodyParameter("friendsValid", String.valueOf(selindex));
		
		try {
			String s = x.http().postSync(params,String.class);
			if (!TextUtils.isEmpty(s)) {
				JSONObject jresult = JSON.parseObject(s);
				if (jresult.containsKey("resultCode") && "200".equals(jresult.getString("resultCode"))) {
					return true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns a new MyMobilePrivacyDomain only when the reply is non-null with code "0"; any other
	 * code, or an exception in parsing or reading attrMap, yields null.
	 */
	public MyMobilePrivacyDomain doGetMobilePublicFlag(String userIdenId, String access_token){
		String strUrl = "http://203.0.113.235/zhxy-mobile-server/client/users/selectIdentity/" + userIdenId;
		RequestParams params = new RequestParams(strUrl);
		params.addBodyParameter("access_token", access_token);
		
		MyMobilePrivacyDomain result = new MyMobilePrivacyDomain();
		try {
			JsonObjectResult jsonObj = x.http().postSync(params,JsonObjectResult.class);
			if (jsonObj != null && "0".equals(jsonObj.getCode())) {
				PersonalInfoDomain domain = JSON.parseObject(jsonObj.getResult(), PersonalInfoDomain.class);
				String mobilePublicFlag = domain.getAttrMap().getMobPlubicFlag();
				
				// Each of the first three characters is one setting: for "abc", friendSet gets
				// "a", stuSet "b" and techSet "c". A shorter flag leaves all three unset, but the
				// object is still returned.
				if (!TextUtils.isEmpty(mobilePublicFlag) && mobilePublicFlag.length() >= 3) {
					result.setFriendSet(mobilePublicFlag.substring(0, 1));
					result.setStuSet(mobilePublicFlag.substring(1, 2));
					result.setTechSet(mobilePublicFlag.substring(2, 3));
				}
				// createtime is the device's current time at fetch, not a value from the reply.
				result.setCreatetime(DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd HH:mm:ss"));
				
				return result;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean doSetMobilePublicFlag(String userid, String access_token, String friendset,
			String techset, String stuset) {
		// The flag is joined as friendset + stuset + techset, the order doGetMobilePublicFlag
		// splits it, even though the parameters arrive as friendset, techset, stuset. It is sent
		// both in the path and as mobpublicFlag. Example: friend "1", tech "0", stu "2" gives
		// "120".
		String strUrl = "http://203.0.113.235/zhxy-mobile-server/client/clientData/save/" + userid + "/" + friendset + stuset + techset;
		RequestParams params = new RequestParams(strUrl);
		params.addBodyParameter("userID", userid);
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("mobpublicFlag", friendset + stuset + techset);
		
		try {
			String resultjson = x.http().postSync(params,String.class);
			if (!TextUtils.isEmpty(resultjson)) {
				JSONObject jresutl = JSON.parseObject(resultjson);
				if (jresutl.containsKey("resultCode") && "200".equals(jresutl.getString("resultCode"))) {
					return true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Delegates to a fresh LoginHttpDal and returns ModiPassword's result unchanged.
	 */
	public boolean doSetPassword(String oldpw, String newpw, String access_token) {
		LoginHttpDal loginHttpDal = new LoginHttpDal();
		return loginHttpDal.ModiPassword(oldpw,newpw,access_token);
	}

	public boolean doSendPhoneCode(String strMobile, String access_token) {
		String url = "http://203.0.113.235/zhxy-mobile-server/client/personalInfo/sendValidateCode";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("mobile", strMobile);
		params.addBodyParameter("access_token", access_token);
		
		try {
			String s = x.http().postSync(params,String.class);
			if (!TextUtils.isEmpty(s)) {
				JSONObject jresult = JSON.parseObject(s);
				if (jresult.containsKey("resultCode") && "200".equals(jresult.getString("resultCode"))) {
					return true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean doSetNewAccountMobile(String strNewMobile, String code, String access_token) {
		String url = "http://203.0.113.235/zhxy-mobile-server/client/personalInfo/saveMobile";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("newMobile", strNewMobile);
		params.addBodyParameter("code", code);
		params.addBodyParameter("access_token", access_token);
		
		try {
			String s = x.http().postSync(params,String.class);
			if (!TextUtils.isEmpty(s)) {
				JSONObject jresult = JSON.parseObject(s);
				if (jresult.containsKey("resultCode") && "200".equals(jresult.getString("resultCode"))) {
					return true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * Returns the reply body unparsed, leaving interpretation to the caller; an empty string
	 * stands for an empty reply or a thrown error.
	 */
	public String doValidateAccount(String account, String password,String access_token){
		String url = "http://203.0.113.235/zhxy-mobile-server//client/personalInfo/doGetUserIdentity";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		params.addBodyParameter("access_token", access_token);
		
		try {
			String s = x.http().postSync(params, String.class);
			if (!TextUtils.isEmpty(s)) {
				return s;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Same contract as doValidateAccount: identityIds is forwarded as one body value.
	 */
	public String doMargeAccount(String identityIds,String access_token){
		String url = "http://203.0.113.235/zhxy-mobile-server//client/personalInfo/doMergeIdentity";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("identityIds", identityIds);
		params.addBodyParameter("access_token", access_token);
		
		try {
			String s = x.http().postSync(params, String.class);
			if (!TextUtils.isEmpty(s)) {
				return s;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
}

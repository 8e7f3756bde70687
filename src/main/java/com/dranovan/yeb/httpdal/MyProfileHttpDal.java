/*
 * Reads and updates the signed-in user's profile on the mobile server with blocking xUtils posts.
 * The lookup maps onto JsonObjectResult and returns null on failure. The save, signature and
 * avatar calls read the raw reply string and pick resultCode or msg out of it with fastjson. The
 * save call sends extra mobile numbers only as far as the profile's attrMap says the user has
 * them. Errors are logged and turned into null, false or an empty string.
 */
package com.dranovan.yeb.httpdal;

import android.text.TextUtils;

import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.PersonalInfoDomain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 与个人中心相关的内容
 */
public class MyProfileHttpDal {

	/***
	 * 根据身份ID　到网络查询用户信息
	 * 
	 * @param idenId
	 * @return 个人信息
	 */
	public PersonalInfoDomain doGetInfoByHttp(String idenId, String access_token) {
		// The identity id goes into the path. A PersonalInfoDomain is parsed from result when code
		// is "0", otherwise null is returned.
		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/users/getIdentityDetail/" + idenId);
		params.addBodyParameter("access_token", access_token);

		JsonObjectResult jsonobj = null;
		try {
			jsonobj = x.http().postSync(params, JsonObjectResult.class);
			if ("0".equals(jsonobj.getCode())) {

				PersonalInfoDomain myProfileDomain = JSON.parseObject(jsonobj.getResult(), PersonalInfoDomain.class);
				return myProfileDomain;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 提交个人信息到服务器端保存
	 *
	 * @param access_token
	 * @param myInfoDomain
	 * @return 结果代码，失败时为空字符串
	 */

	public String doSaveProfile(String access_token, PersonalInfoDomain myInfoDomain) {
		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/clientData/saveClient");
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("email", myInfoDomain.getEmail());
		params.addBodyParameter("name", myInfoDomain.getIdenName());
		params.addBodyParameter("mobile", myInfoDomain.getMobile1());
		params.addBodyParameter("realname", myInfoDomain.getRealName());

		// mobileCount, read from the profile's attrMap, decides which extra numbers are sent.
		String mobileCount = myInfoDomain.getAttrMap().getMobileCount();

		// This compares strings, not numbers: a count of "2" sends mobile2, "3" sends both mobile2
		// and mobile3, and "1" sends neither.
		if ("1".compareTo(mobileCount) < 0) {
			params.addBodyParameter("mobile2", myInfoDomain.getMobile2());
		}

		if ("2".compareTo(mobileCount) < 0) {
			params.addBodyParameter("mobile3", myInfoDomain.getMobile3());
		}

		try {
			// The reply is read as a raw string and its resultCode is returned unchanged, whatever
			// its value. An empty reply or a missing key gives an empty string.
			String responseStr = x.http().postSync(params, String.class);
			if (!TextUtils.isEmpty(responseStr)) {
				JSONObject result = JSON.parseObject(responseStr);

				if (result.containsKey("resultCode")) {

					return result.getString("resultCode");
				}

			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return "";
	}
	
	/**修改个人签名
	 * @param userid
	 * @param token
	 * @param sign
	 * @return 是否成功
	 */
	public boolean  doModifSign(String userid,String token,String sign){
	
		RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/personalInfo/doSaveInfoForSelfIntro");
		params.addBodyParameter("access_token", token);
		params.addBodyParameter("userId", userid );
		params.addBodyParameter("selfIntro", sign);
		 
		try {
			String responseStr = x.http().postSync(params, String.class);
			if (!TextUtils.isEmpty(responseStr)) {
				JSONObject result = JSON.parseObject(responseStr);

				if (result.containsKey("resultCode")) {
					String r=  result.getString("resultCode");
					// Only resultCode "200" counts as success.
					if("200".equals(r)){
						return true;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**修改个人头像
	 * @param fname 头像文件路径
	 * @param token
	 * @return 服务端返回的消息，失败时为空字符串
	 */
	public String  doModifHeadImg(String fname,String token){
      
		String url= "http://203.0.113.10/zhxy-mobile-server/client/personalInfo/doSaveInfoForImg"+ "?access_token=" + token;
		
		RequestParams params = new RequestParams(url);
		// Multipart mode makes the File body parameter go out as an uploaded file; the token
		// travels in the query string.
		params.setMultipart(true);
		params.addBodyParameter("file", new File(fname));
		 
		try {
			String responseStr = x.http().postSync(params, String.class);
			if (!TextUtils.isEmpty(responseStr)) {
				JSONObject result = JSON.parseObject(responseStr);
				// The presence of resultCode, not its value, decides the return. msg comes back
				// for both success and error replies, so callers must read the outcome from the
				// text.
				if (result.containsKey("resultCode")) {
					String r=  result.getString("msg");
					return r;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return "";
	}

}

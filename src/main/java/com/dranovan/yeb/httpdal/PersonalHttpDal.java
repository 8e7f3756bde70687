/*
 * Loads one identity's profile into a PersonalInfoDomain and appends the imgsize query to its head
 * image URL.
 */
package com.dranovan.yeb.httpdal;

import android.text.TextUtils;

import com.dranovan.yeb.dbdal.GTPersonalInfoDBDal;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.PersonalInfoDomain;

import com.alibaba.fastjson.JSON;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Title: PersonalHttpDal.java 
 * @Package: com.dranovan.yeb.httpdal
 * @ClassName: PersonalHttpDal 
 */
public class PersonalHttpDal {
	private String imgsize = "scale=LARGE&pi";
	GTPersonalInfoDBDal dBDal = new GTPersonalInfoDBDal();
	
	public PersonalHttpDal(){
		
	}
	
	/**
	 * Returns null when the reply code is not "0" or anything throws. On success, a non-empty head
	 * image URL gets imgsize appended.
	 */
	public PersonalInfoDomain getPersonInfo(String identityId,String access_token){
		String url = "http://203.0.113.235/zhxy-mobile-server/client/users/getIdentityDetail/" + identityId;
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token",access_token);
		PersonalInfoDomain personalInfoDomain = null;
		try {
			JsonObjectResult jsonobj = x.http().postSync(params,JsonObjectResult.class);
			if("0".equals(jsonobj.getCode())){
				personalInfoDomain = JSON.parseObject(jsonobj.getResult(), PersonalInfoDomain.class);
				String headImageUrl = personalInfoDomain.getHeadImg();
				if(!TextUtils.isEmpty(headImageUrl)){
					// A '?' after position 0 means a query already exists, so imgsize follows '&'.
					// For example, "a.jpg?v=2" becomes "a.jpg?v=2&" plus imgsize, while "a.jpg"
					// becomes "a.jpg?" plus imgsize.
					if(headImageUrl.indexOf("?") > 0){
						headImageUrl = headImageUrl+"&"+imgsize;
					}else{
						headImageUrl = headImageUrl+"?"+imgsize;
					}
					personalInfoDomain.setHeadImg(headImageUrl);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return personalInfoDomain;
	}
}

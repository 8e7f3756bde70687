/*
 * Handles the user's own profile. Each method reads access_token, and identityId where needed,
 * from the application context at call time and calls MyProfileHttpDal. Local copies are changed
 * only after the server reports success. The signature and icon go into GTPersonalInfoDBDal; the
 * head image URL also goes into the remembered properties and the app parameter "headImg"; a full
 * profile is saved through GTPersonalBll. The caller must be logged in, because both parameters
 * are turned into strings without a null check.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.dbdal.GTPersonalInfoDBDal;
import com.dranovan.yeb.domain.PersonalInfoDomain;
import com.dranovan.yeb.httpdal.MyProfileHttpDal;

public class MyProfileBll {
	private Context context;
	private MyProfileHttpDal myProfileHttpDal;

	public MyProfileBll(Context context) {
		this.context = context;
		myProfileHttpDal = new MyProfileHttpDal();
	}
	
	/**
	 * 功能描述：从网络获取用户信息<br>
	 * @return PersonalInfoDomain - 个人信息领域对象 <br>
	 **/
	public PersonalInfoDomain getInfoByHttp() {
		DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
		// getParam must return non-null for both keys, since toString is called on them directly.
		String token = mContext.getParam("access_token").toString();
		String userid = mContext.getParam("identityId").toString();
		return myProfileHttpDal.doGetInfoByHttp(userid,token);
	}
	
	
	/** 功能描述：网络上传修改签名<br>
	 * @param sign 签名
	 * @return boolean true:修改成功 false:修改失败<br>
	 **/
	public boolean doModifSign(String sign) {
		DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
		String token = mContext.getParam("access_token").toString();
		String userid = mContext.getParam("identityId").toString();
		MyProfileHttpDal myProfileHttpDal = new MyProfileHttpDal();
		// The local database is updated only when the server accepts the new signature.
		if (myProfileHttpDal.doModifSign(userid,token,sign)) {
			GTPersonalInfoDBDal personalInfoDBDal = new GTPersonalInfoDBDal();
			personalInfoDBDal.updateSign(userid, sign);
			
			return true;
		} else {
			
			return false;
		}
	}
	/**
	 *功能描述：上传headimg<br>
	 * @param filePath - 参数：本地图片的路径
	 * @return boolean  <br>
	 */
	public boolean doModifHeadImg(String filePath) {
		DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
		String token = mContext.getParam("access_token").toString();
		String userid = mContext.getParam("identityId").toString();
		MyProfileHttpDal myProfileHttpDal = new MyProfileHttpDal();
		// The result is the new image URL on the server; an empty string means the upload failed.
		String resulturl = myProfileHttpDal.doModifHeadImg(filePath,token);
		if(!resulturl.equals("")){

			// Three places are kept in step: the remembered properties, the app's "headImg"
			// parameter and the icon in the database.
			ContextProperties.writeRemember(context, ContextProperties.REM_HEAD_IMG, resulturl);

			mContext.setParam("headImg", resulturl);

			//把更改的头像保存到数据库中
			GTPersonalInfoDBDal personalInfoDBDal = new GTPersonalInfoDBDal();
			personalInfoDBDal.updateIcon(userid,resulturl);
			return true;
		}
		else
			return false;
	}


	/** 功能描述：修改个人信息保存个人信息<br>
	 * @param myInfoDomain
	 * @return String 服务器返回的结果代码，"200"表示修改成功<br>
	 **/
	public String doSaveMyProfile(PersonalInfoDomain myInfoDomain) {
		DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
		String token = mContext.getParam("access_token").toString();
		String code = myProfileHttpDal.doSaveProfile(token,myInfoDomain);
		// Only the code "200" triggers the local save. The code is returned either way so the
		// caller can react to it.
		if ("200".equals(code)) {
			GTPersonalBll personalBll = new GTPersonalBll(context);			
			personalBll.savePersonInfo(myInfoDomain);
		}
		return code;
	} 
	
	
}

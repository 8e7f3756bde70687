/*
 * Stores login-session values as key/value text in one private app file and copies them between
 * that file and the parameter map of the application object, which must be a DcAndroidContext.
 * readRemember and writeRemember handle a single key. writeLoginRemember copies a fixed set of
 * in-memory params into the file, and reLoadLogin copies them back after a restart. Every write
 * first loads the whole file, changes keys, then rewrites it, so keys it does not touch survive. A
 * missing or unreadable file is treated as empty rather than as an error.
 */
package com.dranovan.yeb.base;

import android.content.Context;
import android.util.Log;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.domain.ClientIdentityDomain;

import com.alibaba.fastjson.JSON;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * 读取remember信息帮助类
 */

public class ContextProperties {
	/**
	 * Opened through openFileInput/openFileOutput, so it lives in the app's private files
	 * directory; every method below reads and rewrites this one file.
	 */
	public static String REM_FILENAME = "zhxy.properties";// 配置文件名
	public static String REM_USERNAME = "remember.username";// 保存上次登录账号
	public static String REM_PASSWORD = "remember.password";// 保存上次密码
	public static String REM_UID = "remember.identityId";// 用户身份ID
	public static String REM_UPDATEVERSION_TIME="remember.updateversiontime";// 检查更新时间
	public static String REM_ACCESSTOKEN = "remember.access_token";
	/**
	 * Holds the in-memory param "expires_in", not a current time.
	 */
	public static String REM_CURRENTTIME = "remember.currenttime";
	/**
	 * Kept as "yyyy-MM-dd HH:mm:ss" text in the file, while the in-memory param is a Date.
	 */
	public static String REM_LOGINTIME = "remember.logintime";
	/**
	 * Kept as JSON array text of ClientIdentityDomain; reLoadLogin parses it and
	 * writeLoginRemember serializes it.
	 */
	public static String REM_USERIDENTITYLIST = "remember.userclientidentity";
	public static String REM_USERTYPE = "remember.userType";
	public static String REM_AREACODE = "remember.areacode";
	public static String REM_USERID = "remember.userId";
	public static String REM_HEAD_IMG = "remember.headimg";//头像图片
	public static String REM_TRUENAME = "remember.truename";
	public static String REM_ORGNAME = "remember.orgname";
	public static String REM_USERMOBILE = "remember.usermobile";

	public static String REM_APPISTINFOS="remember.applistinfos";
	public static String REM_LASTUPDATETIME="remember.lastupdatetime";
	public static String REM_CONTACT_FLAG="remember.contactFlag";
	public static String REM_SSQ_FLAG="remember.ssqFlag";
	public static String REM_SSQ_BJQ_FLAG="remember.bjqFlag";
	public static String REM_SSQ_GROUPCHAT_FLAG="remember.qlFlag";
	
	public static String REM_LAST_SEND_SMS_TIME="remember.lastSendSmsTime";//最新一条发送短信的时间

	/**
	 * 从配置文件读取信息
	 */
	public static String readRemember(Context context, String ppname) {
		Properties pp = new Properties();
		// A missing file leaves this "" and returns it, but a file without the key returns null
		// from getProperty, so callers may see either.
		String value = "";
		try {
			// FileNotFoundException is an IOException, so a first run with no file lands in the
			// empty catch.
			InputStream is = context.openFileInput(REM_FILENAME);
			pp.load(is);
			value = pp.getProperty(ppname);
		} catch (IOException e) {
		}
		return value;
	}

	/**
	 * 向配置文件记录信息
	 */
	public static void writeRemember(Context context, String ppname,
			String ppvalue) {
		Properties pp = new Properties();
		try {
			// Loads the existing keys first; without this, store would rewrite the file with only
			// the one key being set.
			InputStream is = context.openFileInput(REM_FILENAME);
			pp.load(is);
		} catch (IOException e) {
		}
		// Properties rejects null values, so a null ppvalue throws here, outside any try.
		pp.setProperty(ppname, ppvalue);
		try {
			// Mode 0 is MODE_PRIVATE, which truncates and replaces the whole file.
			FileOutputStream out = context.openFileOutput(REM_FILENAME, 0);
			pp.store(out, "");
		} catch (Exception e) {
			// Failures are only logged; the caller gets no signal that nothing was saved.
			Log.d("记录remember信息出错", e.toString());
		}
	}

	/**
	 * 从配置文件重新加载到内存
	 * */
	@SuppressWarnings("unchecked")
	public static void reLoadLogin(Context context) {
		Properties pp = new Properties();
		try {
			InputStream is = context.openFileInput(REM_FILENAME);
			pp.load(is);
		} catch (IOException e) {
		}
		// 用户名
		DcAndroidContext dcAndroidContext = (DcAndroidContext) context
				.getApplicationContext();
		// A key absent from the file leaves the current in-memory param untouched.
		Object userName = pp.get(REM_USERNAME);
		if (userName != null) {
			dcAndroidContext.setParam("userName", userName.toString());
		}

		// 密码
		Object passWord = pp.get(REM_PASSWORD);
		if (passWord != null) {
			dcAndroidContext.setParam("userPwd", passWord.toString());
		}

		// 身份ID
		Object utid = pp.get(REM_UID);
		// identityId, userType, name and mobile are cleared to "" first, so an absent key wipes
		// the old session value instead of keeping it.
		dcAndroidContext.setParam("identityId", "");
		if (utid != null) {
			dcAndroidContext.setParam("identityId", utid.toString());
		}

		// 登录所获取到的token
		Object accesstoken = pp.get(REM_ACCESSTOKEN);
		if (accesstoken != null) {
			dcAndroidContext.setParam("access_token", accesstoken.toString());
		}

		// 登录所获取到的缓存过期时间
		Object currenttime = pp.get(REM_CURRENTTIME);
		if (currenttime != null) {
			dcAndroidContext.setParam("expires_in", currenttime.toString());
		}

		// 最新一次登录时间
		Object logintime = pp.get(REM_LOGINTIME);
		if (logintime != null) {
			// Must use the same pattern that writeLoginRemember uses to format this value.
			dcAndroidContext.setParam("logintime",
					DcDateUtils.toDate(logintime.toString(),
							"yyyy-MM-dd HH:mm:ss"));
		}

		// 身份列表信息
		Object responselist = pp.get(REM_USERIDENTITYLIST);
		if (responselist != null) {
			try {
				// A parse failure is caught below, leaving the previous "userclientidentity" param
				// in place.
				List<ClientIdentityDomain> idens = JSON.parseArray(
						responselist.toString(), ClientIdentityDomain.class);
				dcAndroidContext.setParam("userclientidentity", idens);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// 最新一次登录时使用的身份类型
		Object userType = pp.get(REM_USERTYPE);
		dcAndroidContext.setParam("userType", "");
		if (userType != null) {
			dcAndroidContext.setParam("userType", userType.toString());
		}

		// 用户所在区划code
		Object areacode = pp.get(REM_AREACODE);
		if (areacode != null) {
			dcAndroidContext.setParam("areaCode", areacode.toString());
		}

		// 用户所id
		Object userid = pp.get(REM_USERID);
		if (userid != null) {
			dcAndroidContext.setParam("userId", userid.toString());
		}
		
		// 用户头像image string
		Object headImg = pp.get(REM_HEAD_IMG);
		if (headImg != null) {
			dcAndroidContext.setParam("headImg", headImg.toString());
		}
		

		// 最新一次登录时使用的身份真实姓名
		Object truename = pp.get(REM_TRUENAME);
		dcAndroidContext.setParam("name", "");
		if (truename != null) {
			dcAndroidContext.setParam("name", truename.toString());
		}

		// 用户所在部门名称
		Object orgname = pp.get(REM_ORGNAME);
		if (orgname != null) {
			dcAndroidContext.setParam("orgName", orgname.toString());
		}

		// 最新一次登录使用的身份的手机号码
		Object usermobile = pp.get(REM_USERMOBILE);
		dcAndroidContext.setParam("mobile", "");
		if (usermobile != null) {
			dcAndroidContext.setParam("mobile", usermobile.toString());
		}
		
		// 通讯录更新标志
				Object contactFlag = pp.get(REM_CONTACT_FLAG);
				if (contactFlag != null) {
					dcAndroidContext.setParam("contactFlag", contactFlag.toString());
				}

		// 随手拍更新标志
		Object ssqFlag = pp.get(REM_SSQ_FLAG);
		if (ssqFlag != null) {
			dcAndroidContext.setParam("ssqFlag", ssqFlag.toString());
		}
		
		// 笔记区更新标志
		Object bjqFlag = pp.get(REM_SSQ_BJQ_FLAG);
		if (bjqFlag != null) {
			dcAndroidContext.setParam("bjqFlag", bjqFlag.toString());
		}
		
		// 群聊区更新标志
		Object qlFlag = pp.get(REM_SSQ_GROUPCHAT_FLAG);
		if (qlFlag != null) {
			dcAndroidContext.setParam("qlFlag", qlFlag.toString());
		}

		Log.e("zhxy.ZhxyProperties", "已重新加载内存数据");
		return;
	}

	/**
	 * 将内存的信息放到配置中保存
	 * */
	@SuppressWarnings("unchecked")
	public static void writeLoginRemember(Context context) {
		// Starts from the stored file so keys this method does not write, such as
		// REM_LASTUPDATETIME, are kept.
		Properties pp = new Properties();
		try {
			InputStream is = context.openFileInput(REM_FILENAME);
			pp.load(is);
		} catch (IOException e) {
		}
		// 用户名
		DcAndroidContext dcAndroidContext = (DcAndroidContext) context
				.getApplicationContext();
		Object userName = dcAndroidContext.getParam("userName");
		// Null params are skipped, so the file keeps its old value; setting "" in memory is what
		// overwrites it.
		if (userName != null) {
			pp.setProperty(REM_USERNAME, userName.toString());
		}

		// 密码
		Object passWord = dcAndroidContext.getParam("userPwd");
		if (passWord != null) {
			pp.setProperty(REM_PASSWORD, passWord.toString());
		}

		// 身份ID
		Object utid = dcAndroidContext.getParam("identityId");
		if (utid != null) {
			pp.setProperty(REM_UID, utid.toString());
		}

		// 登录所获取到的token
		Object accesstoken = dcAndroidContext.getParam("access_token");
		if (accesstoken != null) {
			pp.setProperty(REM_ACCESSTOKEN, accesstoken.toString());
		}

		// 登录所获取到的缓存过期时间
		Object currenttime = dcAndroidContext.getParam("expires_in");
		if (currenttime != null) {
			pp.setProperty(REM_CURRENTTIME, currenttime.toString());
		}

		// 最新一次登录时间
		Object logintime = dcAndroidContext.getParam("logintime");
		if (logintime != null) {
			// The "logintime" param must hold a Date, or this cast throws ClassCastException.
			pp.setProperty(REM_LOGINTIME, DcDateUtils.toString(
					(Date) logintime, "yyyy-MM-dd HH:mm:ss").toString());
		}

		// 身份列表信息
		Object responselist = dcAndroidContext.getParam("userclientidentity");
		if (responselist != null) {
			try {
				// Serializes whatever object is stored, normally the List parsed in reLoadLogin.
				pp.setProperty(REM_USERIDENTITYLIST,
						JSON.toJSONString(responselist));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// 最新一次登录时使用的身份类型
		Object userType = dcAndroidContext.getParam("userType");
		if (userType != null) {
			pp.setProperty(REM_USERTYPE, userType.toString());
		}

		// 用户所在区划code
		Object areacode = dcAndroidContext.getParam("areaCode");
		if (areacode != null) {
			pp.setProperty(REM_AREACODE, areacode.toString());
		}

		// 用户所id
		Object userid = dcAndroidContext.getParam("userId");
		if (userid != null) {
			pp.setProperty(REM_USERID, userid.toString());
		}
		
		// 用户头像image string
		Object headImg = dcAndroidContext.getParam("headImg");
		if (headImg != null) {
			pp.setProperty(REM_HEAD_IMG, headImg.toString());
		}
		

		// 最新一次登录时使用的身份真实姓名
		Object truename = dcAndroidContext.getParam("name");
		if (truename != null) {
			pp.setProperty(REM_TRUENAME, truename.toString());
		}

		// 用户所在部门名称
		Object orgname = dcAndroidContext.getParam("orgName");
		if (orgname != null) {
			pp.setProperty(REM_ORGNAME, orgname.toString());
		}

		// 最新一次登录使用的身份的手机号码
		Object usermobile = dcAndroidContext.getParam("mobile");
		if (usermobile != null) {
			pp.setProperty(REM_USERMOBILE, usermobile.toString());
		}
		
		// 通讯录更新标志
				Object contactFlag = dcAndroidContext.getParam("contactFlag");
				if (contactFlag != null) {
					pp.setProperty(REM_CONTACT_FLAG, contactFlag.toString());
				}

		// 随手拍更新标志
		Object ssqFlag = dcAndroidContext.getParam("ssqFlag");
		if (ssqFlag != null) {
			pp.setProperty(REM_SSQ_FLAG, ssqFlag.toString());
		}
		
		// 笔记区更新标志
		Object bjqFlag = dcAndroidContext.getParam("bjqFlag");
		if (bjqFlag != null) {
			pp.setProperty(REM_SSQ_BJQ_FLAG, bjqFlag.toString());
		}
		
		// 群聊区更新标志
		Object qlFlag = dcAndroidContext.getParam("qlFlag");
		if (qlFlag != null) {
			pp.setProperty(REM_SSQ_GROUPCHAT_FLAG, qlFlag.toString());
		}

		try {
			// All keys are written in one store at the end, replacing the file.
			FileOutputStream out = context.openFileOutput(REM_FILENAME, 0);
			pp.store(out, "");
		} catch (Exception e) {
			Log.d("记录remember信息出错", e.toString());
		}
	}

}

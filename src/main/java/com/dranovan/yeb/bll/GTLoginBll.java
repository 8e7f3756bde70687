/*
 * Runs the login flow and keeps the session in DcAndroidContext params. doLogin gets a token,
 * stores it with the login time and lifetime, then fetches the user's identities and picks one.
 * getUserType then loads that identity's profile and fills many params. It also refreshes the card
 * URL, records a log entry, reports the login and sends any pending error log. isTokenBeyondTime
 * compares login time plus lifetime with now, and doLoginFailureToken repeats doLogin on a
 * background thread with the stored credentials. The other methods call toString on the
 * "access_token" param, so they need a prior successful doLogin.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.baselib.DcAndroidConsts;
import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.DateField;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.FileUtils;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.domain.AccessTokenDomain;
import com.dranovan.yeb.domain.AttrMapDomain;
import com.dranovan.yeb.domain.ClientIdentityDomain;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.PersonalInfoDomain;
import com.dranovan.yeb.httpdal.LoginHttpDal;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GTLoginBll {
	
	private Context context;
	private GTPersonalBll personalBll;
	LoginHttpDal loginHttpDal;
	
	public GTLoginBll(Context context) {
		this.context = context;
		loginHttpDal=new LoginHttpDal();
		// getUserType replaces this instance with a fresh one before it uses it.
		personalBll= new GTPersonalBll(context);
	}
	
	
	/**
	 * 登录方法
	 * 返回0，表示失败 返回1，表示成功。返回2，表示多用户
	 */
	public int doLogin(String userName,String passWord,String identityId,String remark)throws IOException{
		// Stays 0 unless a single identity is resolved and getUserType succeeds (1), or the
		// identity choice is left to the user (2).
		int result =0;
		
		DcAndroidContext dcAndroidContext = (DcAndroidContext) context.getApplicationContext();
		
		AccessTokenDomain accessTokenDomain = loginHttpDal.getLogin(userName, passWord, identityId);
		
		if(accessTokenDomain==null){
			result=0;
		}else{
			String accesstoken = accessTokenDomain.getAccess_token();
			dcAndroidContext.setParam("access_token", accesstoken);
			dcAndroidContext.setParam("logintime", DcDateUtils.now());
			// Defaults to 86400 seconds (24*60*60) when the server reports a lifetime of 0 or
			// less; a reported 7200 is stored as 7200.
			long currenttime = 24*60*60;
			if(accessTokenDomain.getExpires_in()>0){
				currenttime = accessTokenDomain.getExpires_in();
			}
			dcAndroidContext.setParam("expires_in", currenttime);
			
			// Kept so that doLoginFailureToken can log in again later without asking the user.
			dcAndroidContext.setParam("userName", userName);
			dcAndroidContext.setParam("userPwd",passWord);
			List<ClientIdentityDomain> identitylist = loginHttpDal.getUserList(userName, accesstoken);
				// A null list also sets userType to "5"; an empty list just yields 0. The token
				// params written above remain set in both cases.
				if(identitylist==null){
					result=0;
					dcAndroidContext.setParam("userType", "5");
				}else if(identitylist.size()==0){
					result = 0;
				}else{//获取用户。获取身份成功后，设置身份，
					dcAndroidContext.setParam("userclientidentity", identitylist);
					String identityId_info="";
					// An explicit identityId must equal one entry's idenId, otherwise the method
					// returns 0 at once.
					if(!TextUtils.isEmpty(identityId)){
						for(ClientIdentityDomain cititydomain : identitylist){
							if(cititydomain.getIdenId().equals(identityId)){
								identityId_info = identityId;
							}
						}
						if(identityId_info.equals("")){
							return 0;
						}
					}else{
						// A single identity is chosen without asking.
						if(identitylist.size()==1){
							ClientIdentityDomain identityModel = identitylist.get(0);
							identityId_info = identityModel.getIdenId();
						}
						// With two identities, one of type "-2" makes the other one the choice. If
						// both are "-2", the second check wins and the first entry is chosen. If
						// neither is, 2 is returned so the caller can let the user pick.
						if(identitylist.size()==2){
							ClientIdentityDomain identityModel1 = identitylist.get(0);
							ClientIdentityDomain identityModel2 = identitylist.get(1);
							boolean ishave = false;
							if(identityModel1.getIdenType().equals("-2")){
								ishave=true;
								identityId_info = identityModel2.getIdenId();
							}
							if(identityModel2.getIdenType().equals("-2")){
								ishave=true;
								identityId_info = identityModel1.getIdenId();
							}
							if(!ishave){
								result=2;
								return result;
							}
						}
						// With more than two, entries not of type "-2" are counted. None means the
						// first entry is chosen, one means that entry is chosen, and more returns
						// 2.
						if(identitylist.size()>2){
							int usercount=0;
							String strIdentityId="";
							for(ClientIdentityDomain cititydomain : identitylist){
								if(!cititydomain.getIdenType().equals("-2")){
									usercount++;
									strIdentityId = cititydomain.getIdenId();
								}
							}
							if(usercount==0){
								identityId_info = identitylist.get(0).getIdenId();
							}
							if(usercount==1){
								identityId_info = strIdentityId;
							}
							if(usercount>1){
								result=2;
								return result;
							}
						}
					}
					
					// Only here is the login remembered; a failed profile load returns 0 even
					// though the token params are already set.
					if(getUserType(identityId_info,accesstoken,remark)){
						ContextProperties.writeLoginRemember(context);
						result=1;
					}else{
						result=0;
					}
				}
		}
		return result;
		
	}
	
	

	/**
	 * Posts the token to the identity-selection endpoint and parses PersonalInfoDomain when the
	 * reply code is "0". It returns true only when a profile was parsed and the follow-up steps
	 * did not throw; any Throwable yields false.
	 */
	public boolean getUserType(String idenId,String access_token,String remark){
		PersonalInfoDomain domain = null;
		DcAndroidContext app=(DcAndroidContext)context.getApplicationContext();
				boolean result=false;
					try {
						String strurl = "http://203.0.113.10/zhxy-mobile-server/client/users/selectIdentity/"+idenId;
						RequestParams requestParams = new RequestParams(strurl);
						requestParams.addBodyParameter("access_token", access_token);
						JsonObjectResult jsonObj = x.http().postSync(requestParams, JsonObjectResult.class);
						if(jsonObj!=null && "0".equals(jsonObj.getCode())){
							domain = JSON.parseObject(jsonObj.getResult(), PersonalInfoDomain.class);
						}
						String username ="";
						String usertype ="";
						if(domain!=null){
							// Each param is reset to "" before it is set, so values from a
							// previously selected identity don't linger when the new profile lacks
							// them.
							app.setParam("userType","");
							if(!TextUtils.isEmpty(domain.getIdenType())){
								usertype = domain.getIdenType();
								app.setParam("userType", domain.getIdenType());
							}
							
							app.setParam("areaCode", "");
							if(!TextUtils.isEmpty(domain.getAttrMap().getAreaCode())){
								app.setParam("areaCode", domain.getAttrMap().getAreaCode());
							}
							app.setParam("identityId", "");
							if(domain.getIdenId()!=null)
							app.setParam("identityId",domain.getIdenId());
							// 个人信息存在刚登录的身份下
							personalBll= new GTPersonalBll(context);
							personalBll.savePersonInfo(domain);
							app.setParam("name", "");
							if(!TextUtils.isEmpty(domain.getIdenName())){
								username = domain.getIdenName();
								app.setParam("name",domain.getIdenName());
							}
							app.setParam("mobile", "");
							if(!TextUtils.isEmpty(domain.getMobile())){
								app.setParam("mobile",domain.getMobile());
							}
							
							app.setParam("orgName", "");
							if(!TextUtils.isEmpty(domain.getOrgName())){
								app.setParam("orgName",domain.getOrgName());
							}
							
							app.setParam("headImg", "");
							if(!TextUtils.isEmpty(domain.getHeadImg())){
								app.setParam("headImg",domain.getHeadImg());
							}
							
							app.setParam("orgCode", "");
							if(!TextUtils.isEmpty(domain.getOrgCode())){
								app.setParam("orgCode",domain.getOrgCode());
							}
							
							AttrMapDomain attrDoamin= domain.getAttrMap();
							//0表示不启用，1表示启用
							
							String contactFlag = "1";
							String qlFlag = "1";
							String bjqFlag = "1";
							String ssqFlag = "1";
							String CurrentPlatformId = attrDoamin.getCurrentPlatformId();
							if(!attrDoamin.getContactFlag()){
								contactFlag = "0";
							}
							if(!attrDoamin.getQlFlag()){
								qlFlag = "0";
							}
							if(!attrDoamin.getBjqFlag()){
								bjqFlag = "0";
							}
							if(!attrDoamin.getSsqFlag()){
								ssqFlag = "0";
							}
							
							// Written only when non-empty, so an earlier PlatformId value
							// otherwise stays in place.
							if(!TextUtils.isEmpty(CurrentPlatformId)){
								app.setParam("PlatformId", CurrentPlatformId);
							}
							app.setParam("contactFlag", contactFlag);
							app.setParam("qlFlag", qlFlag);
							app.setParam("bjqFlag", bjqFlag);
							app.setParam("ssqFlag", ssqFlag);
							 // Fetching the card URL and logging it are best-effort: an exception
							 // here is printed and login still succeeds.
							 try{
							 	//请求 安全联盟URL 地址
								getMycardUrl();
								GTLogBll logBll = new GTLogBll(context);
								GTLogModel lastCardModel = logBll.getModelByName(GTLogBll.LOG_GET_CARDURL);
								// On first use a record named LOG_GET_CARDURL is created for this
								// identity; its update time is refreshed on every login.
								if(lastCardModel==null){
									lastCardModel = new GTLogModel();
									lastCardModel.setName(GTLogBll.LOG_GET_CARDURL);
									lastCardModel.setUserid(domain.getIdenId());
								}
								lastCardModel.setUpdatetime(DcDateUtils.now());
								logBll.saveLog(lastCardModel);
							}catch(Exception e){
								e.printStackTrace();
							}
							//上报登录日志
							loginHttpDal.doLoginInfo(idenId, access_token, context, remark);
							//检测上次是否有未上报成功BUG
							reportErrLog(idenId, username, usertype, access_token);
						
							result=true;
						}
					} catch (Throwable e) {
						result=false;
						e.printStackTrace();
					}
		return result;
	}
	
	public boolean ModiPassword(String oldpw,String newpw){
		DcAndroidContext context2 = (DcAndroidContext) context.getApplicationContext();
		// Needs a stored token; toString on a missing param throws.
		String access_token = context2.getParam("access_token").toString();
		return loginHttpDal.ModiPassword(oldpw, newpw, access_token);
	}
	
	/**
	 * 获取我的名片的URL
	 * 失败，则设置为空白
	 */
	public void getMycardUrl(){
		DcAndroidContext dcContext = (DcAndroidContext) context.getApplicationContext();
		String access_token = dcContext.getParam("access_token").toString();
		String areacode = dcContext.getParam("areaCode").toString();
		String action = "schSafeFlag";
		String key = "YOUR_API_KEY";
		RequestParams params = new RequestParams("http://203.0.113.11/yeb.aspx");
		params.addBodyParameter("action", action);
		params.addBodyParameter("areacode", areacode);
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("key", key);
		JsonObjectResult object = null;
		try {
			object = x.http().getSync(params, JsonObjectResult.class);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// A null reply, "404" or "405" clears mycardurl and "200" stores the message. Any other
		// status leaves the previous value unchanged.
		if(object==null){
			dcContext.setParam("mycardurl", "");
		}else{
			if(object.getStatus().equals("404")){
				dcContext.setParam("mycardurl", "");
			}else if(object.getStatus().equals("200")){
				String result = object.getMsg();
				dcContext.setParam("mycardurl", result);
			}else if(object.getStatus().equals("405")){
				dcContext.setParam("mycardurl", "");
			}
		}
	}
	
	/**
	 * 上报未上报的错误信息
	 */
	public void reportErrLog(final String userid,final String username,final String usertype,final String access_token){

		// Only today's "Err<yyyy-MM-dd>.txt" file under LOG_PATH is examined. Its text is expected
		// as "time:" then a yyyyMMddHHmmss stamp, then "errtype:" and "errinfo:" sections. The
		// file is deleted only when the server accepts the report.
		Thread thread =new Thread(){
		public void run(){
			try{
				String filename = "Err"+DcDateUtils.toString(DcDateUtils.now(),"yyyy-MM-dd")+".txt";
				File file = new File(DcAndroidConsts.LOG_PATH +filename);
				if(file.exists()){
					String err = FileUtils.txt2String(file);
					if(!TextUtils.isEmpty(err)){
						String time = "";
						String errtype = "";
						String errinfo = "";
						String[] strinfo1=err.split("errtype:");
						if(strinfo1.length>=2){
							// A 14-digit stamp after "time:" is reformatted to yyyy-MM-dd
							// HH:mm:ss; only the segment after the first "errtype:" is kept.
							time = DcDateUtils.toString(DcDateUtils.toDate(strinfo1[0].replace("time:", "").replace("\n","").trim(), "yyyyMMddHHmmss"),"yyyy-MM-dd HH:mm:ss");
							errtype = strinfo1[1];
						}
						// Without an "errinfo:" marker, errinfo stays empty and nothing is sent.
						String[] strinfo2=errtype.split("errinfo:");
						if(strinfo2.length>=2){
							errtype=strinfo2[0].replace("\n","");
							errinfo=strinfo2[1];
						}
						// All three parts must be non-empty before the report is attempted.
						if(!TextUtils.isEmpty(time) && !TextUtils.isEmpty(errtype) && !TextUtils.isEmpty(errinfo)){
							if(loginHttpDal.reportErrLog(userid,  username,  usertype,
									 access_token,  context,  time,  errtype,  errinfo)){
								file.delete(); 
							}
						}
					}
				}
			}catch(Exception err){
				err.printStackTrace();
			}
		}};
		thread.start();
	}
	
	
	/**
	 * Posts the stored token to the given URL and returns the reply's code. Any failure, including
	 * a null reply, ends in the catches and returns "-1".
	 */
	public String validLoginUrl(String url){
		DcAndroidContext dcContext = (DcAndroidContext) context.getApplicationContext();
		String access_token = dcContext.getParam("access_token").toString();
		RequestParams requestParams = new RequestParams(url);
		requestParams.addBodyParameter("access_token", access_token);
		try {
			JsonObjectResult objectResult = x.http().postSync(requestParams, JsonObjectResult.class);
			if(objectResult.getCode()!=null && !TextUtils.isEmpty(objectResult.getCode())){
				return objectResult.getCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "-1";
	}
	
	/**
	 * 判断是否需要重新登录
	 */
	public boolean isTokenBeyondTime(){
		// Without network the check is skipped and true is returned, as is also the case when any
		// exception occurs.
		try{
			if(AndroidUtil.isHasNetWork(context)){
				DcAndroidContext dcAndroidContext = (DcAndroidContext) context.getApplicationContext();
				Object objCurrenttime = dcAndroidContext.getParam("expires_in");
				Object objLogintime = dcAndroidContext.getParam("logintime");
				if(objCurrenttime==null || objLogintime==null){
					// Missing params are reloaded from saved properties before the calculation.
					ContextProperties.reLoadLogin(context);
					objCurrenttime = dcAndroidContext.getParam("expires_in");
					objLogintime = dcAndroidContext.getParam("logintime");
				}
				Long currenttime = Long.parseLong(objCurrenttime.toString());
				Date logintime = (Date) objLogintime;
				// Example: a login at 10:00:00 with expires_in 7200 gives an expiry of 12:00:00.
				logintime = DcDateUtils.add(logintime, DateField.SECOND, Integer.parseInt(currenttime.toString()));//有效时间
				Date now = DcDateUtils.now();
				// Remaining whole seconds: at 11:59:59 this is 1, which is not above 1, so the
				// token counts as expired.
				Long timelong = (logintime.getTime()-now.getTime())/1000;
				if(timelong>1){
					return false;
				}else{
					return true;
					
				}
			}
		}catch(Exception err){
			err.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Token过期时，即登录超时，重新登录。
	 */
	public void doLoginFailureToken(){
		//判断是否有网络
		if(AndroidUtil.isHasNetWork(context)){
		//判断是否超时
			try{
				// isTokenBeyondTime repeats the network check; the re-login below runs only when
				// it reports expiry.
				if(isTokenBeyondTime()){
					//在后台重新登录
					Thread thread = new Thread(){
						@Override
						public void run() {
							try{
								 DcAndroidContext dcAndroidContextThread = (DcAndroidContext) context.getApplicationContext();
								 // The stored identityId is passed back so doLogin reselects it;
								 // if it no longer matches, doLogin returns 0.
								 String userid = (String) dcAndroidContextThread.getParam("identityId");
			       				 String userName = (String) dcAndroidContextThread.getParam("userName");
			       				 String passWord = (String) dcAndroidContextThread.getParam("userPwd");
			       				 // The old lifetime and login time are passed as the remark, which
			       				 // getUserType forwards to the login report.
			       				 String strLog = "Relogin Main,"+dcAndroidContextThread.getParam("expires_in").toString()+","+dcAndroidContextThread.getParam("logintime").toString();//Expire ，重新登录时输出

								 doLogin(userName, passWord, userid,strLog);
							}catch(Exception err){
								err.printStackTrace();
							}
					}};
					thread.start();
				}
			}catch(Exception err){
				err.printStackTrace();
			}
		}
	}
	
	
}

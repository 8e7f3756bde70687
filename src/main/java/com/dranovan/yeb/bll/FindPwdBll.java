/*
 * Runs the password-recovery calls against the server. Four methods block the calling thread on
 * postSync and report failure as null, false or "". The other three post in the background and
 * answer through the caller's Handler with one Message: what is 1 on success and 0 otherwise, and
 * arg1 echoes optype so one handler can tell the requests apart. validateCodeType is shared by
 * sendValidateCode and doSavePwd, so the code that is sent and the code that is checked have the
 * same type.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dranovan.yeb.domain.CaptchaDomain;
import com.dranovan.yeb.domain.ResultDomain;

import java.util.Random;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//找回密码业务
public class FindPwdBll {

	private Context myactivity;
	/**
	 * Used both in the sendValidateCode path and in the doSavePwd body; changing it here changes
	 * both requests together.
	 */
	private String validateCodeType = "3";
	public FindPwdBll(Context _myactivity) {
		this.myactivity = _myactivity;
	}
	/**
	 * 获取验证码
	 */
	public CaptchaDomain doGetCode(){

		Random random=new Random();
		String genKaptcha = "http://203.0.113.10/zhxy/util/kaptcha/genKaptcha";
		RequestParams params = new RequestParams(genKaptcha);
		// Each captcha request gets a new jRandom value from 0 to 999.
		params.addBodyParameter("jRandom", String.valueOf(random.nextInt(1000)));

		try {
			CaptchaDomain domain = new CaptchaDomain();
			ResultDomain result = null;

			try {
				// postSync blocks until the response is parsed into ResultDomain; any Throwable
				// leaves result null, so the method returns null.
				result = x.http().postSync(params, ResultDomain.class);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if (result != null) {
				// Only the message and result code from the response are copied into the returned
				// CaptchaDomain.
				domain.setMsg(result.getMsg());
				domain.setResultCode(result.getResultCode());
			} else {
				return null;
			}

			return domain;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 找回密码
	 */
	public boolean doFindPwd(String realname, String mobile, String j_random_key , String j_random_value){
		String url = "http://203.0.113.10/zhxy/system/userinfo/retrievePassword/sendSms";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("realname",realname);
		params.addBodyParameter("mobile",mobile);
		params.addBodyParameter("j_random_key",j_random_key);
		params.addBodyParameter("j_random_value",j_random_value);
		try{
			ResultDomain result = null;

			try {
				result = x.http().postSync(params, ResultDomain.class);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Success is resultCode "2", not the "200" the other methods check. If getResultCode()
			// returns null, the NullPointerException is caught below and the method returns false.
			if (result != null && result.getResultCode().equals("2")) {
				return true;
			} else {
				return false;
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}

	public String  doGetID(String realname, String account){
		String url = "http://203.0.113.10/zhxy/system/userinfo/retrievePassword/checkAccountForPortal";
		RequestParams params = new RequestParams(url);

		params.addBodyParameter("realname",realname);
		params.addBodyParameter("account",account);

		try{
			ResultDomain result = null;

			try {
				result = x.http().postSync(params, ResultDomain.class);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// On success the server's msg is returned. A null result, any other code or an
			// exception gives "", so callers must treat an empty string as failure.
			if(result != null && result.getResultCode().equals("200")){
				return result.getMsg();
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}

		return "";
	}

	/**
	 * 检测帐号
	 */
	public void checkAccount(String account, final Handler handler,final int  optype) {
		final Handler _handler = handler;
		final int _optype =optype;
		String genKaptcha = "http://203.0.113.10/zhxy-mobile-server/client/clientData/checkAccount/" + account;

		RequestParams params = new RequestParams(genKaptcha);

		x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String result) {
				return false;
			}

			@Override
			public void onSuccess(String result) {

				// The message starts as a failure (what 0), so unparsable JSON, a missing
				// resultCode or any code other than "200" is still reported as a failure.
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = _optype;

				try {

					JSONObject object = new JSONObject(result);

					if (!object.isNull("resultCode")) {

						if (object.getString("resultCode").equals("200")) {
							msg.what = 1;
							// When the response has no msg, obj falls back to "0" so the handler
							// still gets a string on success.
							msg.obj = "0";
							if (!object.isNull("msg")) {
								msg.obj = object.getString("msg");
							}
						}
					}
				}

				catch (Exception e) {

				}

				// This sends even when parsing threw, because the catch block is empty; the
				// handler gets exactly one message per response.
				_handler.sendMessage(msg);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network errors report what 0 with no obj. onCancelled sends nothing, so a
				// cancelled request leaves the handler without a reply.
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = _optype;
				_handler.sendMessage(msg);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 发送验证码
	 */
	public String sendValidateCode(String account){
		// The account and the code type go into the URL path, not the body.
		String url = "http://203.0.113.10/zhxy-mobile-server/client/clientData/sendValidateCode/"+account+"/"+validateCodeType;
		RequestParams params = new RequestParams(url);

		try {
			ResultDomain result = null;

			try {
				result = x.http().postSync(params, ResultDomain.class);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if (result != null && result.getResultCode().equals("200")) {
				return result.getMsg();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 校验验证码
	 */
	public void checkValidateCode(String userId, String vcode, final Handler handler, final int optype) {
		final Handler _handler = handler;
		final int _optype = optype;
		// userId and vcode are put into the path as given, with no encoding.
		String genKaptcha = "http://203.0.113.10/zhxy-mobile-server/client/clientData/checkValidateCode/"+userId+"/"+vcode;
		RequestParams params = new RequestParams(genKaptcha);

		x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String result) {
				return false;
			}

			@Override
			public void onSuccess(String result) {

				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = _optype;

				try {

					JSONObject object = new JSONObject(result);

					if (!object.isNull("resultCode")) {

						// Only what changes on success; obj stays null.
						if (object.getString("resultCode").equals("200")) {
							msg.what = 1;
						}
					}
				}

				catch (Exception e) {

				}
				_handler.sendMessage(msg);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = _optype;
				_handler.sendMessage(msg);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 保存修改密码
	 */
	public void doSavePwd(String userid, String newpwd, String vcode, final Handler handler, final int optype) {
		final Handler _handler = handler;
		final int _optype = optype;
		String genKaptcha = "http://203.0.113.10/zhxy/system/userinfo/retrievePassword/setNewPasswordForPortalNew";

		RequestParams params = new RequestParams(genKaptcha);

		params.addBodyParameter("password", newpwd);
		params.addBodyParameter("id", userid);

		params.addBodyParameter("validateCode", vcode);
		params.addBodyParameter("validateCodeType", validateCodeType);

		x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String result) {
				return false;
			}

			@Override
			public void onSuccess(String result) {

				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = _optype;

				try {

					JSONObject object = new JSONObject(result);

					// what becomes 1 whenever resultCode is present, whatever its value. For
					// example, a response with resultCode "500" gives what 1 and obj "500", so the
					// handler must check obj to know whether the save worked.
					if (!object.isNull("resultCode")) {
						msg.what = 1;
						msg.obj = object.getString("resultCode").toString();
					}
				} catch (Exception e) {

				}

				_handler.sendMessage(msg);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = _optype;
				_handler.sendMessage(msg);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

}

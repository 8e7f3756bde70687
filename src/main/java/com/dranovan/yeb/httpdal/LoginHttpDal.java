/*
 * Handles sign-in and device reporting against the mobile server. getLogin performs an OAuth2
 * password grant and returns the token object. Its token is what the other methods take as
 * access_token, sent either as a body field or in the query string. doLoginInfo fires an
 * asynchronous post and returns at once, while the other methods block on postSync and report
 * failure as null or false. Device details come from android.os.Build and AndroidUtil.
 */
package com.dranovan.yeb.httpdal;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.MD5Generator;
import com.dranovan.yeb.domain.AccessTokenDomain;
import com.dranovan.yeb.domain.ClientIdentityDomain;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.ResultDomain;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登陆相关的网络请求
 */
public class LoginHttpDal {

    /**
     * 获取token
     */
    public AccessTokenDomain getLogin(String userName, String passWord, String identityId) {

        // The reply is mapped onto AccessTokenDomain, and null is returned only when the request
        // or the mapping throws.
        RequestParams param = new RequestParams("http://203.0.113.10/zhxy-mobile-server/oauth/token");

        // This is the OAuth2 resource-owner password grant: fixed client credentials plus the
        // user's name and password.
        param.addBodyParameter("grant_type", "password");
        param.addBodyParameter("client_id", "YOUR_CLIENT_ID");
        param.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
        param.addBodyParameter("username", userName);
        // The password goes through MD5Generator.encodePassWord before it is added, so the plain
        // value is not placed in this request.
        param.addBodyParameter("password", MD5Generator.encodePassWord(passWord));

        AccessTokenDomain atBean = null;
        try {
            atBean = x.http().postSync(param, AccessTokenDomain.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return atBean;
    }

    /**
     * 获取身份列表
     *
     * @param userName:登陆名称
     * @param access_token:访问令牌
     * @return 身份列表，失败时为 null
     */
    public List<ClientIdentityDomain> getUserList(String userName, String access_token) {

        // Returns the identity list parsed from result when code is "0", otherwise null.
        RequestParams param = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/users/getShortIdentityList");
        param.addBodyParameter("access_token", access_token);

        JsonObjectResult jsonobj = null;
        try {
            try {
                jsonobj = x.http().postSync(param, JsonObjectResult.class);
                if ("0".equals(jsonobj.getCode())) {

                    return JSON.parseArray(jsonobj.getResult(), ClientIdentityDomain.class);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * http 向zhxy_mobile_server 提交用户的登录信息
     */
    public void doLoginInfo(String userid, String access_token, Context con, String remark) {
        try {
            String imsi = AndroidUtil.getIMSI(con);
            // The model is sent as "MANUFACTURER(MODEL)".
            String models = android.os.Build.MANUFACTURER + "(" + android.os.Build.MODEL + ")";
            String sdk = android.os.Build.VERSION.SDK;
            String appversion = AndroidUtil.getVerName(con);
            String firmware = android.os.Build.VERSION.RELEASE;

            // Here the token goes in the query string rather than in the body as in the other
            // calls, because the body carries the device fields.
            RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/personalInfo/doUploadClientMsg" + "?access_token=" + access_token);
            params.addBodyParameter("idenId", userid);
            params.addBodyParameter("type", "1");
            params.addBodyParameter("imsi", imsi);
            params.addBodyParameter("models", models);
            params.addBodyParameter("sdk", sdk);
            params.addBodyParameter("firmware", firmware);
            params.addBodyParameter("appVersion", appversion);
            // The remark becomes "<remark>:<current time>,<build fingerprint>".
            params.addBodyParameter("remark", remark + ":" + DcDateUtils.getCurrentTimeAsString1() + "," + android.os.Build.FINGERPRINT);

            // This post is asynchronous, so the method returns before the reply. Errors and
            // cancellation are ignored, and only a successful body is written to the debug log.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.d("zhxy post login", s);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                }

                @Override
                public void onCancelled(CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public boolean ModiPassword(String oldpw, String newpw, String token) {
        // Success here is resultCode "200" in ResultDomain, not the code "0" convention of the
        // JsonObjectResult calls.
        RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/personalInfo/updatePassword");
        // Both passwords are sent exactly as passed in, with no MD5Generator step as in getLogin.
        params.addBodyParameter("oldPassword", oldpw);
        params.addBodyParameter("newPassword", newpw);
        params.addBodyParameter("access_token", token);

        try {

            ResultDomain result = null;
            try {
                result = x.http().postSync(params, ResultDomain.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A null reply, left by an exception, falls through to false.
            if (result != null && "200".equals(result.getResultCode())) {

                return true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    public boolean reportErrLog(String userid, String username, String usertype, String access_token, Context con, String errTime, String errType, String errInfo) {
        try {
            String imsi = AndroidUtil.getIMSI(con);
            String models = android.os.Build.MANUFACTURER + "(" + android.os.Build.MODEL + ")";
            String sdk = android.os.Build.VERSION.SDK;
            String appversion = AndroidUtil.getVerName(con);
            String firmware = android.os.Build.VERSION.RELEASE;
            // Uses the same device fields as doLoginInfo, with the token again in the query
            // string.
            RequestParams params = new RequestParams("http://203.0.113.10/zhxy-mobile-server/client/public/reportLog" + "?access_token=" + access_token);

            params.addBodyParameter("idenId", userid);
            params.addBodyParameter("idenType", usertype);
            // appver, type and logType are fixed values. The caller supplies the time, kind and
            // text of the error as createTime, title and content.
            params.addBodyParameter("appver", "bbzx");
            params.addBodyParameter("type", "1");
            params.addBodyParameter("models", models);
            params.addBodyParameter("sdk", sdk);
            params.addBodyParameter("imsi", imsi);
            params.addBodyParameter("firmware", firmware);
            params.addBodyParameter("appVersion", appversion);
            params.addBodyParameter("remark", android.os.Build.FINGERPRINT);
            params.addBodyParameter("createTime", errTime);
            params.addBodyParameter("logType", "5");
            params.addBodyParameter("content", errInfo);
            params.addBodyParameter("title", errType);

            JsonObjectResult jsonObjectResult = null;
            try {
                jsonObjectResult = x.http().postSync(params, JsonObjectResult.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Returns true only when the reply was parsed and its code is "0".
            if (jsonObjectResult != null && "0".equals(jsonObjectResult.getCode())) {
                return true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }
}

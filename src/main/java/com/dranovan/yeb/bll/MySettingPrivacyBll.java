/*
 * Handles privacy and account settings: who may add the user as a friend, mobile number
 * visibility, password, rebinding the phone number, account validation and merging. Each method
 * reads access_token, and identityId for per-user settings, from the application context on every
 * call and forwards to one MySettingPrivacyHttpDal, so no setting is cached here.
 * getClientIdentityList is the only local logic. It turns a JSON array of identities into
 * ClientIdentityDomain objects, skips entries of type "-2" and copies optional fields only when
 * present.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.yeb.domain.ClientIdentityDomain;
import com.dranovan.yeb.domain.MyMobilePrivacyDomain;
import com.dranovan.yeb.httpdal.MySettingPrivacyHttpDal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>文件名:	MySettingPrivacyBll.java</p>
 * <p>功能描述:	隐私的业务逻辑</p>
 */
public class MySettingPrivacyBll {
    /**
     * Created once in the constructor and reused by every call.
     */
    private MySettingPrivacyHttpDal mySettingPrivacyHttpDal;
    private Context context;

    public MySettingPrivacyBll(Context context){
        this.context = context;
        mySettingPrivacyHttpDal=new MySettingPrivacyHttpDal();
    }

    /**
     *功能描述：获取添加好友设置<br>
     * @return Integer - 返回好友设置标识<br>
     */
    public Integer doGetAddFirends(){
        // Token and user id are read on every call, so a changed login is seen without building a
        // new object.
        DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
        String token = mContext.getParam("access_token").toString();
        String userid = mContext.getParam("identityId").toString();
        return mySettingPrivacyHttpDal.doGetAddFirends(userid,token);
    }
    /**
     *功能描述：设置好友设置<br>
     * @param selindex 好友设置<br>
     * @return boolean 操作成功或失败<br>
     */
    public boolean doSetAddFirends(Integer selindex){
        DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
        String token = mContext.getParam("access_token").toString();
        String userid = mContext.getParam("identityId").toString();
        // selindex goes to the server unchanged, together with userid and token.
        return mySettingPrivacyHttpDal.doSetAddFirends(userid,token,selindex);
    }

    /**
     *功能描述：获取手机可见设置<br>
     * @return MyMobilePrivacyDomain - 返回手机可见设置领域对象<br>
     */
    public MyMobilePrivacyDomain doGetMobilePublicFlag(){
        DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
        String token = mContext.getParam("access_token").toString();
        String userid = mContext.getParam("identityId").toString();
        return mySettingPrivacyHttpDal.doGetMobilePublicFlag(userid,token);
    }
    /**
     *功能描述：设置手机可见设置<br>
     * @param myMobilePrivacyDomain 手机可见领域<br>
     * @return boolean 操作成功或失败<br>
     */
    public boolean doSetMobilePublicFlag(MyMobilePrivacyDomain myMobilePrivacyDomain){
        DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
        String token = mContext.getParam("access_token").toString();
        String userid = mContext.getParam("identityId").toString();
        // The domain must be non-null. Its friend, teacher and student settings are sent as three
        // separate values.
        return mySettingPrivacyHttpDal.doSetMobilePublicFlag(userid,token,myMobilePrivacyDomain.getFriendSet(),myMobilePrivacyDomain.getTechSet(),myMobilePrivacyDomain.getStuSet());
    }


    /**
     *功能描述：修改密码<br>
     * @param oldpw, newpw 原密码，新密码<br>
     * @return boolean 操作成功或失败<br>
     */
    public boolean doSetPassword(String oldpw,String newpw){
        DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
        String token = mContext.getParam("access_token").toString();
        // Only the two passwords and the token are sent; no identityId is read here.
        return mySettingPrivacyHttpDal.doSetPassword(oldpw,newpw,token);
    }


    /**
     *功能描述：发送修改绑定手机号的验证码<br>
     * @param strMobile 手机号码<br>
     * @return boolean 操作成功或失败<br>
     */
    public boolean doSendPhoneCode(String strMobile){
        DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
        String token = mContext.getParam("access_token").toString();
        // Sends the request to deliver a verification code to strMobile.
        return mySettingPrivacyHttpDal.doSendPhoneCode(strMobile,token);
    }

    /**
     *功能描述：修改绑定的手机号<br>
     * @param strNewMobile 新手机号码<br>
     * @param code 验证码<br>
     * @return boolean 操作成功或失败<br>
     */
    public boolean doSetNewAccountMobile(String strNewMobile,String code){
        DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
        String token = mContext.getParam("access_token").toString();
        // code is the verification code that doSendPhoneCode requests for the new number.
        return mySettingPrivacyHttpDal.doSetNewAccountMobile(strNewMobile,code,token);
    }
    /**
     * 功能描述：验证登录名和密码 <br>
     *
     * @param account
     *            登录名
     * @param password
     *            密码
     *
     * @return String - 登录识别码<br>
     */
    public String doValidateAccount(String account, String password) {

        DcAndroidContext mContext = (DcAndroidContext) context
                .getApplicationContext();
        String access_token = mContext.getParam("access_token").toString();

        // Returns the HTTP layer's string result unchanged.
        return mySettingPrivacyHttpDal.doValidateAccount(account, password, access_token);
    }

    /**
     *
     * 功能描述：合并账户<br>
     *
     * @param identityIds 账户ID列表
     * @return String - 返回合并结果代码<br>
     *
     */
    public String doMargeAccount(String identityIds) {
        DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
        String access_token = mContext.getParam("access_token").toString();

        // identityIds is sent as one string, exactly as the caller built it.
        return mySettingPrivacyHttpDal
                .doMargeAccount(identityIds, access_token);
    }

    /**
     *
     * 功能描述：从用户识别码JSON串中解析出领域对象 <br>
     *
     * @param mResult  JSON串
     * @return List<ClientIdentityDomain> - 用户识别码领域对象集合<br>
     */
    public List<ClientIdentityDomain> getClientIdentityList(String mResult) {

        // A null, empty or unparsable input returns this list empty. If parsing fails partway,
        // entries added before the failure are kept.
        List<ClientIdentityDomain> identList = new ArrayList<ClientIdentityDomain>();
        try {
            JSONArray jsonArray = JSON.parseArray(mResult);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // A non-object element throws here. The catch below ends the loop, and the
                    // entries collected so far are returned.
                    JSONObject jsArray = jsonArray.getJSONObject(i);
                    // Entries whose type is "-2" are left out. For example,
                    // [{"type":"-2"},{"type":"1","id":"a"}] gives one identity.
                    if (!"-2".equals(jsArray.getString("type"))) {


                        ClientIdentityDomain clientIdentity = new ClientIdentityDomain();
                        clientIdentity.setIdenId(jsArray.getString("id"));
                        clientIdentity.setIdenName(jsArray.getString("name"));
                        clientIdentity.setIdenTypeName(
                                jsArray.getString("typeName"));
                        clientIdentity.setIdenType(jsArray.getString("type"));

                        // headImg and orgName are optional. A missing key leaves the field unset,
                        // while a present key with a null value sets null.
                        if(jsArray.containsKey("headImg")){
                            clientIdentity.setHeadImg(jsArray.getString("headImg"));
                        }

                        if(jsArray.containsKey("orgName")){
                            clientIdentity.setOrgName(jsArray.getString("orgName"));
                        }
                        identList.add(clientIdentity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return identList;

    }
}

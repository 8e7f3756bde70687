/*
 * Loads a person's profile for the signed-in user from two sources: a remote fetch through
 * PersonalHttpDal and a local SQLite store in GTPersonalInfoDBDal. getPersonInfo picks the order.
 * When forced, it goes remote first and falls back to the local copy; otherwise it reads the local
 * copy first and goes remote only when nothing is cached. Every remote hit is written back through
 * updateOrSaveData. Remote replies pass through converDBModel, which stamps each row with the
 * inherited userid, so every local lookup is scoped to the current account as well as to the
 * identity ID.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.dbdal.GTPersonalInfoDBDal;
import com.dranovan.yeb.dbmodel.GTPersonalInfoModel;
import com.dranovan.yeb.domain.PersonalInfoDomain;
import com.dranovan.yeb.httpdal.PersonalHttpDal;

import java.util.List;

/**
 * BLL层 个人信息数据访问层
 *
 */
public class GTPersonalBll extends GTBaseBll {

    /**
     * Kept so getPersonInfoRemote can reach the application object that holds the access token.
     */
    private Context context;
    PersonalHttpDal personalHttpDal;
    GTPersonalInfoDBDal dBDal;

    public GTPersonalBll(Context context) {
        super(context);
        this.context = context;
        personalHttpDal = new PersonalHttpDal();
        dBDal = new GTPersonalInfoDBDal();
    }

    /**
     * @param identityId     要获取个人信息用户的身份ID
     * @param isForceRemote
     * @return
     * @desc:获取用户信息
     */
    public GTPersonalInfoModel getPersonInfo(String identityId, boolean isForceRemote) {

        GTPersonalInfoModel personalInfoModel = null;

        // Any exception from either store is printed and swallowed, and the method returns
        // whatever was assigned before it, possibly null.
        try {
            // Forced mode: a remote hit overwrites the cached row. If the remote call yields null
            // (no token, an error or an empty reply), the existing local copy is returned instead.
            if (isForceRemote) {
                personalInfoModel = getPersonInfoRemote(identityId);
                if (personalInfoModel != null) {
                    this.dBDal.updateOrSaveData(personalInfoModel);
                } else {
                    personalInfoModel = this.dBDal.getData(identityId, this.userid);
                }

            } else {
                // Default mode: the cache wins. The network is used only when no row exists for
                // this identity and user, and the fetched row is saved so the next call stays
                // local.
                personalInfoModel = this.dBDal.getData(identityId, this.userid);
                if (personalInfoModel == null) {
                    personalInfoModel = getPersonInfoRemote(identityId);
                    if (personalInfoModel != null) {
                        dBDal.updateOrSaveData(personalInfoModel);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return personalInfoModel;
    }

    /**
     * 从本地缓存获取个人信息
     *
     * @param identityId 要获取个人普通信息用户的身份ID
     * @return
     */
    public GTPersonalInfoModel getPersonInfoLocal(String identityId) {
        // Reads only the local store and never the network, scoped by the current userid as well
        // as the identity.
        return this.dBDal.getData(identityId, userid);
    }

    /**
     * 从远程获取通过身份ID获取个人信息
     *
     * @param identityId 要获取个人信息用户的身份ID
     * @return
     */
    public GTPersonalInfoModel getPersonInfoRemote(String identityId) {
        GTPersonalInfoModel returnModel = null;

        DcAndroidContext app = (DcAndroidContext) context.getApplicationContext();
        // Without an access_token in the application params no request is made and null is
        // returned.
        if (app.getParam("access_token") != null) {
            String token = app.getParam("access_token").toString();
            try {
                PersonalInfoDomain personalInfoDomain = personalHttpDal.getPersonInfo(identityId, token);
                if (personalInfoDomain != null) {
                    // A null domain reply or any exception leaves returnModel null, which
                    // getPersonInfo treats as a remote miss.
                    returnModel = converDBModel(personalInfoDomain);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnModel;
    }

    /**
     * @param personalInfoDomain
     * @desc:保存个人信息到SQLITE里面
     */
    public void savePersonInfo(PersonalInfoDomain personalInfoDomain) {
        // The domain object must be non-null, since converDBModel dereferences it at once; both
        // timestamps are set to the current time on every save.
        this.dBDal.updateOrSaveData(converDBModel(personalInfoDomain));
    }

    /**
     * @param personalInfoDomain
     * @return GTPersonalInfoModel
     * @desc:Domain对象转DBmodel对象
     */
    private GTPersonalInfoModel converDBModel(PersonalInfoDomain personalInfoDomain) {
        GTPersonalInfoModel model = new GTPersonalInfoModel();

        model.setPersonalId(personalInfoDomain.getIdenId());
        // The owner is the signed-in userid, not the profile's identity, so the same person viewed
        // from two accounts is stored as two rows.
        model.setUserid(this.userid);
        model.setHeadImg(personalInfoDomain.getHeadImg());
        model.setNickName(personalInfoDomain.getIdenName());
        model.setSign(personalInfoDomain.getSign());
        model.setTrueName(personalInfoDomain.getRealName());
        model.setIdenType(personalInfoDomain.getIdenType());
        model.setIdenTypeName(personalInfoDomain.getIdenTypeName());
        model.setOrgName(personalInfoDomain.getOrgName());
        model.setEmail(personalInfoDomain.getEmail());
        model.setUserName(personalInfoDomain.getUserName());
        model.setMobile(personalInfoDomain.getMobile());
        model.setMobile1(personalInfoDomain.getMobile1());
        model.setMobile2(personalInfoDomain.getMobile2());
        model.setMobile3(personalInfoDomain.getMobile3());
        // These attribute fields all need getAttrMap() to return a non-null object.
        model.setTopOrgName(personalInfoDomain.getAttrMap().getTopOrgName());
        model.setMobPlubicFlag(personalInfoDomain.getAttrMap().getMobPlubicFlag());
        model.setMobileCount(personalInfoDomain.getAttrMap().getMobileCount());
        model.setContactFlag(personalInfoDomain.getAttrMap().getContactFlag());
        model.setSsqFlag(personalInfoDomain.getAttrMap().getSsqFlag());
        model.setBjqFlag(personalInfoDomain.getAttrMap().getBjqFlag());
        model.setQlFlag(personalInfoDomain.getAttrMap().getQlFlag());
        model.setAreaCode(personalInfoDomain.getAttrMap().getAreaCode());
        // An empty or null relation status is not copied, so the model keeps whatever default it
        // was constructed with.
        if (!TextUtils.isEmpty(personalInfoDomain.getAttrMap().getRelationStatus())) {
            model.setRelationStatus(personalInfoDomain.getAttrMap().getRelationStatus());
        }
        // Both timestamps are set to the moment of conversion, so a row written through
        // updateOrSaveData carries a fresh createtime too.
        model.setCreatetime(DcDateUtils.now());
        model.setUpdatetime(DcDateUtils.now());
        return model;
    }

    /**
     * 根据个人id获取个人电话号列表
     *
     * @param idenId
     * @return List<String>
     */
    public List<String> getPhoneNumsById(String idenId) {
        // The DAL takes userid first and the identity second here, the reverse of getData's
        // argument order.
        return dBDal.getPhoneNumsById(userid, idenId);
    }
}

/*
 * Keeps the signed-in user's special-focus list in step between the server and the local database.
 * Adds and removals go to the server first and touch the local table only when the server call
 * returns true. saveSpecialFocusList replaces the user's whole local list with the server's copy,
 * while isHaveSpecialFocus and getSpecialFocus read only the local table.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.yeb.dbdal.GTSpecialFocusDBDal;
import com.dranovan.yeb.dbmodel.GTSpecialFocusModel;
import com.dranovan.yeb.httpdal.SpecialFocusHttpDal;

import java.util.ArrayList;
import java.util.List;

/**
 * 特别关注BLL
 */
public class GTSpecialFocusBll extends GTBaseBll {

    private GTSpecialFocusDBDal specialFocusDBDal;

    private SpecialFocusHttpDal httpDal;

    /*
     * 构造函数
     */
    public GTSpecialFocusBll(Context context) {
        super(context);
        this.specialFocusDBDal = new GTSpecialFocusDBDal();
        this.httpDal = new SpecialFocusHttpDal(mContext);
    }

    /**
     * 保存
     */
    public void saveSpecialFocusList() {
        // The local rows are deleted unconditionally after this fetch, so a null or empty reply
        // leaves the user with no local entries.
        List<String> list = httpDal.getSpecialFocusList(access_token);
        List<GTSpecialFocusModel> list2 = new ArrayList<GTSpecialFocusModel>();
        // 删除
        specialFocusDBDal.deleteByUserId(userid);
        // 保存
        if (list != null && list.size() > 0) {
            for (String s : list) {
                GTSpecialFocusModel model = new GTSpecialFocusModel();
                model.setUserid(userid);
                model.setIdenId(s);
                list2.add(model);
            }
        }
        if (list2 != null && list2.size() > 0) {
            specialFocusDBDal.saveList(list2);
        }
    }

    /* 添加特别关注 */
    public boolean addSpecialFocus(String idenId) {
        // The local row is written only after the server accepts, and no check for an existing
        // local row is made first.
        if (httpDal.addSpecialFocus(access_token, idenId)) {
            GTSpecialFocusModel model = new GTSpecialFocusModel();
            model.setIdenId(idenId);
            model.setUserid(userid);
            specialFocusDBDal.save(model);
            return true;
        }
        return false;
    }

    /* 删除特别关注 */
    public boolean delSpecialFocus(String idenId) {
        // The local row is removed only when the server call succeeds; otherwise the local table
        // is unchanged and false is returned.
        if (httpDal.delSpecialFocus(access_token, idenId)) {
            specialFocusDBDal.deleteByIdenId(userid, idenId);
            return true;
        }
        return false;
    }

    /* 判断某人是否特别关注 */
    public boolean isHaveSpecialFocus(String idenId) {
        try {
            GTSpecialFocusModel model = specialFocusDBDal.findByIdenId(userid, idenId);
            // Returns true only when a row exists and its idenId exactly equals the argument.
            // Lookup exceptions count as not focused.
            if (model != null && model.getIdenId() != null && model.getIdenId().equals(idenId)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /* 获取最新特别关注 */
    public List<GTSpecialFocusModel> getSpecialFocus() {
        return specialFocusDBDal.getSpecialFocus(userid);
    }
}

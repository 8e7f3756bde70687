/*
 * Caches the special-focus list (GTSpecialFocusModel) for each userid. It offers lookups by userid
 * and idenId, and deletes either all of a user's rows or one followed identity. Errors are printed
 * and swallowed, so the readers return null on failure.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTSpecialFocusModel;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GTSpecialFocusDBDal extends GTBaseDBDal {
    public GTSpecialFocusDBDal(){
        
    }
    public void deleteByUserId(String userid){
        try {
            // WhereBuilder.b() starts an empty clause, so this and() becomes the only condition
            // and removes all of the user's rows.
            db.delete(GTSpecialFocusModel.class,WhereBuilder.b().and("userid","=",userid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * save only inserts, and takes a single model or a List. save(GTSpecialFocusModel) below
     * instead uses saveOrUpdate, which replaces the row with the same primary key.
     */
    public void saveList(Object gtNotificationMessageModels) {
        try {
            db.save(gtNotificationMessageModels);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void save(GTSpecialFocusModel gtSpecialFocusModel) {
        try {
            db.saveOrUpdate(gtSpecialFocusModel);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void deleteByIdenId(String userid, String idenId) {
        try {
            db.delete(GTSpecialFocusModel.class, WhereBuilder.b("userid", "=", userid).and("idenId",
                    "=", idenId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取专属关注的对象信息
     * @param userid
     * @param idenId
     * @return
     */
    public GTSpecialFocusModel findByIdenId(String userid,String idenId) {
        GTSpecialFocusModel model = null;
        try {
            model = db.selector(GTSpecialFocusModel.class).where("userid", "=", userid)
                    .and("idenId", "=", idenId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取专属关注列表
     * @param userid
     * @return
     */
    public List<GTSpecialFocusModel> getSpecialFocus(String userid) {
        List<GTSpecialFocusModel> gtSpecialFocusModelList = null;
        try {
            gtSpecialFocusModelList = db.selector(GTSpecialFocusModel.class).where("userid","=",userid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return gtSpecialFocusModelList;
    }
}

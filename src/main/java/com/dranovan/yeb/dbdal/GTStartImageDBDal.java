/*
 * Caches start-screen image records (GTStartImageDBModel). save upserts one record,
 * deleteNoUpdateData prunes records whose updatetime differs from a given stamp, and the readers
 * fetch by imageType or showPath. Failures are printed and give null.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTStartImageDBModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 启动页数据库数据相关操作
 *
 */
public class GTStartImageDBDal extends GTBaseDBDal {

    public void deleteNoUpdateData(Date updatetime) {
        try {
            // Keeps only rows whose updatetime equals the given stamp, across every imageType, not
            // just one.
            db.delete(GTStartImageDBModel.class, WhereBuilder.b("updatetime", "<>", updatetime));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<GTStartImageDBModel> getModelListByType(String imageType) {
        List list = null;
        try {
            // Sorted ascending by showLevelFlag because the descending flag is false. Returns null
            // on failure.
            list = db.selector(GTStartImageDBModel.class).where(WhereBuilder.b("imageType","=",imageType)).orderBy("showLevelFlag",false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public GTStartImageDBModel getModelByPath(String showPath) {
        GTStartImageDBModel dbModel = null;
        try {
            dbModel = db.selector(GTStartImageDBModel.class).where("showPath","=",showPath).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbModel;
    }

    public void save(GTStartImageDBModel img) {
        try {
            db.saveOrUpdate(img);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

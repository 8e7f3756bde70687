/*
 * Stores and reads per-user icon rows (GTOPIconInfoDBModel) through the inherited db handle. It
 * offers a row count, an insert-or-update save, and lookups by type and typeid. Database errors
 * are printed and not thrown, so callers get -1, an empty map or null instead.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTOPIconInfoDBModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

public class GTOPIconDBDal extends GTBaseDBDal {
    /**
     * 名称：getCount
     * 功能描述：获取总条数
     * 参数：[userid]
     * 返回值：int
     */
    public int getCount(String userid) {
        try {
            // count() yields a long that is cast to int. On failure the method returns -1, which
            // callers can tell apart from a real count of zero.
            return (int) db.selector(GTOPIconInfoDBModel.class).where("userid", "=", userid).count();
        } catch (DbException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 名称：save
     * 功能描述：保存数据
     * 参数：[model]
     * 返回值：void
     */
    public void save(GTOPIconInfoDBModel model) {
        try {
            // saveOrUpdate either inserts the row or updates the existing one. A DbException is
            // only printed, so the caller is not told that the save failed.
            db.saveOrUpdate(model);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //查询图标数据，多条时以最后一条为准
    public HashMap getData(String type, String typeid ,String userid) {
        // Raw map with the keys typeid, imgurl and selimgurl. It stays empty when no row matches
        // or the query throws.
        HashMap msps = new HashMap();
        List<GTOPIconInfoDBModel> msbrms = null;
        try {
            msbrms = db.selector(GTOPIconInfoDBModel.class)
                    .where("userid", "=", userid)
                    .and("typeid", "=", typeid)
                    .and("type", "=", type)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Turns a failed query into an empty list, so the loop below runs zero times and an empty
        // map is returned.
        if (msbrms == null) msbrms = new ArrayList<>();
        // Each pass overwrites the same three keys, so only the last row survives. With three
        // matches, the map holds the third row's values; with no orderBy, "last" is whatever order
        // the database returns.
        for (int i = 0; i < msbrms.size(); i++) {
            msps.put("typeid", msbrms.get(i).getTypeid());
            msps.put("imgurl", msbrms.get(i).getImgurl());
            msps.put("selimgurl", msbrms.get(i).getSelImgurl());

        }

        return msps;
    }

    public GTOPIconInfoDBModel isHavaData(String type, String typeid , String userid) {
        GTOPIconInfoDBModel msbrms = null;
        try {
            // Returns the first row whose typeid and type match, or null when none matches or the
            // query throws.
            msbrms = db.selector(GTOPIconInfoDBModel.class)
                    .where("typeid", "=", typeid)
                    .and("type", "=", type)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msbrms;
    }
}

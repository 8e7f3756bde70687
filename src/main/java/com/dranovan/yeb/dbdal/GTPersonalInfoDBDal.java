/*
 * Keeps personal-info rows keyed by a personalId and userId pair, plus single-column updates and
 * phone-number extraction. updateOrSaveData replaces a row rather than updating it: it checks for
 * a match, deletes it, then inserts the new model. Errors are printed and not thrown; reads then
 * return null, false or a null list.
 */
package com.dranovan.yeb.dbdal;

import android.text.TextUtils;

import com.dranovan.yeb.dbmodel.GTPersonalInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 描述：DBDal层
 */
public class GTPersonalInfoDBDal extends GTBaseDBDal {
    public GTPersonalInfoModel getData(String personalId, String userId) {
        GTPersonalInfoModel gtPersonalInfo = null;
        try {

            // Returns the first matching row, or null when none matches or the query throws.
            gtPersonalInfo = db.selector(GTPersonalInfoModel.class)
                    .where("personalId", "=", personalId)
                    .and("userId", "=", userId)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return gtPersonalInfo;
    }

    public void updateOrSaveData(GTPersonalInfoModel personalInfoModel) {
        try {
            // Appending "" turns the personalId into a String for the lookup. Existing rows are
            // deleted before db.save inserts the model, so the stored row always carries the new
            // values.
            if (isHavePersonalId(personalInfoModel.getPersonalId() + "", personalInfoModel.getUserid()))
                delData(personalInfoModel.getPersonalId() + "", personalInfoModel.getUserid());
            db.save(personalInfoModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delData(String personalId, String userId) {
        try {

            // Removes every row with this personalId and userId, not just the first one.
            db.delete(GTPersonalInfoModel.class, WhereBuilder.b("personalId", "=", personalId).and("userId", "=", userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether a record exists.
     *
     * @param personalId the personal id
     * @param userId     the user id
     * @return true if at least one matching record exists
     */
    public boolean isHavePersonalId(String personalId, String userId) {
        try {
            // A missing row and a failed query both end in false.
            long count = db.selector(GTPersonalInfoModel.class)
                    .where("personalId", "=", personalId)
                    .and("userId", "=", userId)
                    .count();
            if (count > 0) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void updateSign(String userid, String sign) {
        try {
            // Changes only the sign column, on rows whose personalId and userId both equal the
            // given userid.
            db.update(GTPersonalInfoModel.class,
                    WhereBuilder.b("personalId", "=", userid).and("userId", "=", userid), new KeyValue("sign", sign));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateIcon(String userid, String resulturl) {
        try {
            // Same match as updateSign, but writes the headImg column.
            db.update(GTPersonalInfoModel.class,
                    WhereBuilder.b("personalId", "=", userid).and("userId", "=", userid), new KeyValue("headImg", resulturl));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能描述：根据用户Id获取号码
     *
     * @param userid
     * @param IdenId
     * @return java.util.List<java.lang.String>
     */
    public List<String> getPhoneNumsById(String userid, String IdenId) {
        // There are three outcomes: a list of up to four numbers, an empty list when no row
        // matches, or null when the query throws.
        List<String> nums = new ArrayList<>();
        try {
            GTPersonalInfoModel model = db.selector(GTPersonalInfoModel.class).
                    where("userid", "=", userid)
                    .and("personalId", "=", IdenId)
                    .findFirst();
            if (model != null) {
                String m1 = null;
                String m2 = null;
                String m3 = null;
                String m4 = null;
                // Non-null values are turned into text with toString(); empty ones are skipped
                // below. Order is always mobile, mobile1, mobile2, mobile3, so mobile "" and
                // mobile1 "123" give ["123"].
                if (model.getMobile() != null) m1 = model.getMobile().toString();
                if (model.getMobile1() != null) m2 = model.getMobile1().toString();
                if (model.getMobile2() != null) m3 = model.getMobile2().toString();
                if (model.getMobile3() != null) m4 = model.getMobile3().toString();
                if (!TextUtils.isEmpty(m1)) nums.add(m1);
                if (!TextUtils.isEmpty(m2)) nums.add(m2);
                if (!TextUtils.isEmpty(m3)) nums.add(m3);
                if (!TextUtils.isEmpty(m4)) nums.add(m4);
            }
        } catch (DbException e) {
            e.printStackTrace();
            nums = null;
        }
        return nums;
    }
}

/*
 * Reads and replaces person-selection rows (GTPersonSelectModel), scoped by userid and type. Rows
 * are either groups (isChild false) or persons (isChild true) that point at a group through
 * parentId, which holds the group's typeId. getUserGroupPersonListData joins the two private
 * helpers into one flat list of each group followed by its members. savePersonSelectModels swaps
 * out all rows of one type for a user at once. Query failures are printed and leave a null result.
 */
package com.dranovan.yeb.dbdal;

import android.text.TextUtils;

import com.dranovan.yeb.dbmodel.GTPersonSelectModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GTPersonSelectDBDal extends GTBaseDBDal {
    public List<GTPersonSelectModel> getPersonListData(String type, String userid) {
        List<GTPersonSelectModel> personSelectModels = null;
        try {
            // orderBy("id", false) sorts by id in ascending order. The result is null if the query
            // throws.
            personSelectModels = db.selector(GTPersonSelectModel.class).where("userid", "=", userid)
                    .and("type", "=", type)
                    .orderBy("id", false)
                    .findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return personSelectModels;
    }

    public List<GTPersonSelectModel> getPersonListDataByGroupType(String type, String userid,String groupType) {
        List<GTPersonSelectModel> personSelectModels = null;
        try {
            // Same query as getPersonListData with an extra exact match on userGroupType.
            personSelectModels = db.selector(GTPersonSelectModel.class).where("userid", "=", userid)
                    .and("type", "=", type)
                    .and("userGroupType", "=", groupType)
                    .orderBy("id", false)
                    .findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return personSelectModels;
    }

    /**
     * 根据名字进行模糊查询
     *
     * @param name
     * @return
     */
    public List<GTPersonSelectModel> getPsByName(String name, String type, String userid) {
        List<GTPersonSelectModel> msmbrei = null;
        try {
            // Returns only person rows, sorted by typeName, whose name contains the given text. A
            // % or _ inside name acts as a LIKE wildcard. A null name is joined into the literal
            // pattern "%null%".
            msmbrei = db.selector(GTPersonSelectModel.class)
                    .where("type", "=", type)
                    .and("isChild", "=", true)
                    .and("typeName", "like", "%" + name + "%")
                    .and("userid", "=", userid)
                    .orderBy("typeName")
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msmbrei;
    }

    /**
     * 根据名字进行模糊查询
     *
     * @param name
     * @return
     */
    public List<GTPersonSelectModel> getPsByNameByGroupType(String name, String type, String userid,String groupType) {
        List<GTPersonSelectModel> msmbrei = null;
        try {
            // Same search as getPsByName, narrowed to one exact userGroupType.
            msmbrei = db.selector(GTPersonSelectModel.class)
                    .where("type", "=", type)
                    .and("userGroupType", "=", groupType)
                    .and("isChild", "=", true)
                    .and("typeName", "like", "%" + name + "%")
                    .and("userid", "=", userid)
                    .orderBy("typeName")
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msmbrei;
    }

    private List<GTPersonSelectModel> getUserGroupData(String type, String userGroupType,String userid) {
        List<GTPersonSelectModel> personSelectModels = null;
        try {
            // Fetches the user's group rows of this type in ascending id order. The filtering
            // below happens in memory after this query.
            personSelectModels = db.selector(GTPersonSelectModel.class).where("userid", "=", userid)
                    .and("type", "=", type)
                    .and("isChild", "=", false)
                    .orderBy("id", false)
                    .findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        // Splitting is skipped for a null or empty userGroupType; an empty userGroupType skips filtering and
        // keeps every group row.
        String[] strtype = TextUtils.isEmpty(userGroupType) ? new String[0] : userGroupType.split(";");
        // Filtering runs only when the query succeeded and a non-empty type list was given.
        // Otherwise every group row is returned.
        if (personSelectModels != null && !TextUtils.isEmpty(userGroupType)) {
            for (int i = 0; i < personSelectModels.size(); i++) {
                GTPersonSelectModel personModel = personSelectModels.get(i);
                boolean isShow = false;
                for (int j = 0; j < strtype.length; j++) {
                    // Keeps a row if its userGroupType contains any of the semicolon-separated
                    // tokens as a substring. For "A;B", a row with "B;C" is kept and a row with
                    // "C" is removed.
                    if (personModel.getUserGroupType().indexOf(strtype[j]) > -1) {
                        isShow = true;
                        break;
                    }
                }

                if (!isShow) {
                    personSelectModels.remove(i);
                    // After remove(i) the next element moves into index i, so the index steps
                    // back. Without this, that element would never be checked.
                    i--;
                }
            }
        }
        return personSelectModels;
    }

    private List<GTPersonSelectModel> getUserGroupPersonData(String parentId, String userid) {
        List<GTPersonSelectModel> personSelectModels = null;
        try {
            // Loads the member rows of one group, matched on parentId, in ascending id order.
            personSelectModels = db.selector(GTPersonSelectModel.class).where("userid", "=", userid)
                    .and("parentId", "=", parentId)
                    .and("isChild", "=", true)
                    .orderBy("id", false)
                    .findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return personSelectModels;
    }

    public List<GTPersonSelectModel> getUserGroupPersonListData(String type, String userGroupType,String userid) {
        // The result is never null: it is empty when no groups are found. Each group is added
        // before its own members, and one extra query runs per group.
        List<GTPersonSelectModel> personSelectModels = new ArrayList<>();
        List<GTPersonSelectModel> userGroupData = getUserGroupData(type, userGroupType,userid);

        if (userGroupData != null) {
            for (GTPersonSelectModel userGroupModel : userGroupData) {
                personSelectModels.add(userGroupModel);
                List<GTPersonSelectModel> userGroupPersonData = getUserGroupPersonData(userGroupModel.getTypeId(), userid);
                if (userGroupPersonData != null) {
                    for (GTPersonSelectModel userGroupPerson : userGroupPersonData) {
                        personSelectModels.add(userGroupPerson);
                    }
                }
            }
        }
        return personSelectModels;
    }

    public void savePersonSelectModels(List<GTPersonSelectModel> personSelectModels, String type, String userid) {
        try {
            // Deletes every row of this type for the user, then inserts the given list. If the
            // save throws after the delete, the old rows are already gone and the error is only
            // printed.
            db.delete(GTPersonSelectModel.class, WhereBuilder.b("type", "=", type).and("userid", "=", userid));
            db.save(personSelectModels);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Stores and reads a locally cached member list for each (userid, groupid) pair through the db
 * handle inherited from GTBaseDBDal. Writes replace a pair's rows as a whole. Every read filters
 * on both userid and groupid, so the same group cached under two users stays separate. Every list
 * read sorts by orderid ascending, and the paging overloads rely on that order. Each method
 * catches DbException, prints the trace and falls back to null, 0 or doing nothing, so callers
 * must handle a null list.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTUserGroupMembersModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 群聊成员
 */
public class GTUserGroupMembersDBDal extends GTBaseDBDal {

    /**
     * 先删除指定用户指定群的成员，再保存新的成员列表
     */
    public void addData(List<GTUserGroupMembersModel> usergroupmembers, String groupid, String userid) {
        // The delete and the save are separate calls. If save fails after the delete has run, this
        // pair is left with no cached members.
        try {
            db.delete(GTUserGroupMembersModel.class,
                    WhereBuilder.b("groupid", "=", groupid).and("userid", "=", userid));
            db.save(usergroupmembers);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定用户的群聊成员
     *
     * @param groupid
     * @return
     */
    public List<GTUserGroupMembersModel> getDataByGroupID(String userid, String groupid) {
        List<GTUserGroupMembersModel> userGroupModellist = null;
        try {
            // Returns the pair's whole member list with the lowest orderid first and no row limit.
            userGroupModellist = db.selector(GTUserGroupMembersModel.class).where("userid", "=", userid)
                    .and("groupid", "=", groupid).orderBy("orderid", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userGroupModellist;
    }

    /**
     * 指定输入搜索内容查询结果
     *
     * @param userid
     * @param groupid
     * @param inputText
     * @return
     */
    public List<GTUserGroupMembersModel> getSearchResultBygroupID(String userid, String groupid, String inputText) {
        List<GTUserGroupMembersModel> userGroupModellist = null;
        try {
            // The input is wrapped as %input%, so "an" matches any name containing "an" and an
            // empty input matches every member of the group. A % or _ in the input also acts as an
            // SQL wildcard.
            userGroupModellist = db.selector(GTUserGroupMembersModel.class).where("userid", "=", userid)
                    .and("name", "like", "%" + inputText + "%").and("groupid", "=", groupid)
                    .orderBy("orderid", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userGroupModellist;
    }


    /**
     * 查询当前群的总数量
     *
     * @param userid
     * @param groupid
     * @return
     */
    public long getCountByGroupId(String userid, String groupid) {
        // Stays 0 when the count throws, so a failure looks the same as an empty group.
        long count = 0;
        try {
            count = db.selector(GTUserGroupMembersModel.class).where("userid", "=", userid)
                    .and("groupid", "=", groupid).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取指定用户指定群的群聊成员
     *
     * @param size
     * @return
     */
    public List<GTUserGroupMembersModel> getDataByGroupId(String userid, String groupid, int size, int orderid) {
        List<GTUserGroupMembersModel> userGroupModellist = null;
        try {
            // Pages forward by key: it takes only rows with orderid above the given value, in
            // ascending order, capped at size. For example, orderid 20 with size 10 returns the
            // next ten rows after 20, which are 21 to 30 if orderids are contiguous. Passing the
            // last orderid of one page fetches the following page.
            userGroupModellist = db.selector(GTUserGroupMembersModel.class).where("userid", "=", userid)
                    .and("groupid", "=", groupid).and("orderid", ">", orderid)
                    .orderBy("orderid", false).limit(size).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userGroupModellist;
    }

    /**
     * 获取指定用户指定群的群聊成员
     *
     * @param orderid
     * @return
     */
    public List<GTUserGroupMembersModel> getDataByGroupId(String userid, String groupid, int orderid) {
        List<GTUserGroupMembersModel> userGroupModellist = null;
        try {
            // Returns every row up to and including the given orderid, ascending, with no limit.
            // For example, orderid 30 returns everything the forward pager would have shown
            // through 30.
            userGroupModellist = db.selector(GTUserGroupMembersModel.class).where("userid", "=", userid)
                    .and("groupid", "=", groupid).and("orderid", "<=", orderid)
                    .orderBy("orderid", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userGroupModellist;
    }


    //根据群id获取列表中最新一个人信息
    public GTUserGroupMembersModel getTop1MemberByGroupid(String userid, String groupid) {
        // Sorts in the opposite direction to the list queries, so the result is the single row
        // with the largest orderid. It is null if the pair has no rows or the query fails.
        GTUserGroupMembersModel userGroupMembersModel = null;
        try {
            //按orderid降序取第一条
            userGroupMembersModel = db.selector(GTUserGroupMembersModel.class).where("userid", "=", userid)
                    .and("groupid", "=", groupid).orderBy("orderid", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userGroupMembersModel;
    }

    /**
     * 获取指定用户指定群的前5个群聊成员
     */
    public List<GTUserGroupMembersModel> getDataByGroupIdForTitle(String userid, String groupid) {
        List<GTUserGroupMembersModel> userGroupModellist = null;
        try {
            // Uses the same ascending order as the other list reads, so these are the first five
            // rows of the full list, not the last five.
            userGroupModellist = db.selector(GTUserGroupMembersModel.class)
                    .where("userid", "=", userid)
                    .and("groupid", "=", groupid)
                    .orderBy("orderid", false).limit(5).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userGroupModellist;
    }

    /**
     * Removes every cached member of the pair, the same delete that addData runs before saving.
     */
    public void delGroupMemberData(String userid, String groupid) {
        try {
            db.delete(GTUserGroupMembersModel.class,
                    WhereBuilder.b("groupid", "=", groupid).and("userid", "=", userid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Narrows the delete to the member whose mid matches, and keeps the pair's other members.
     */
    public void delGroupMemberData(String userid, String groupid, String mid) {
        try {
            db.delete(GTUserGroupMembersModel.class,
                    WhereBuilder.b("groupid", "=", groupid).and("userid", "=", userid).and("mid", "=", mid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除创建时间不等于传入时间的记录
     *
     * @param userid
     * @param createtime
     */
    public void deleteByUpdateTime(String userid, Date createtime) {
        try {
            // Not limited to one group: every row of this user, in any group, whose createtime
            // differs from the given value is deleted. Giving all freshly saved rows one shared
            // createtime and then calling this keeps only those rows.
            db.delete(GTUserGroupMembersModel.class,
                    WhereBuilder.b("createtime", "<>", createtime).and("userid", "=", userid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}

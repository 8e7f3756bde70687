/*
 * Manages the signed-in user's chat groups in the local database. It reads the group list, group
 * names and the per-group reminder flag, deletes groups, and inserts groups received as
 * UserGroupDomain objects. The user id and user type come from the application params in the
 * constructor and scope every DAL call. Adding a single new group also writes a system message
 * into the message table announcing the join. Bulk adds go straight to the DAL with one shared
 * create time and no messages.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.smack.domain.UserGroupDomain;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.dbdal.GTMessageDBDal;
import com.dranovan.yeb.dbdal.GTUserGroupDBDal;
import com.dranovan.yeb.dbmodel.GTMessageModel;
import com.dranovan.yeb.dbmodel.GTUserGroupModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户群信息操作
 */
public class GTUserGroupBll {
    GTUserGroupDBDal userGroupDBDal;
    private Context context;
    /**
     * Read from the identityId param; stays null if that param is missing at construction.
     */
    private String userid;
    /**
     * Stays null without a userType param, and addGroupDataByIQDomain calls equals on it.
     */
    private String userType;


    public GTUserGroupBll(Context context) {
        userGroupDBDal = new GTUserGroupDBDal();
        DcAndroidContext appContext = (DcAndroidContext) context.getApplicationContext();
        if (appContext.getParam("identityId") != null) {
            userid = appContext.getParam("identityId").toString();
        }
        if (appContext.getParam("userType") != null) {
            userType = appContext.getParam("userType").toString();
        }

        this.context = context;
    }

    /**
     * 获取当前群是否设置了群提醒开关
     *
     * @param groupid
     * @return
     */
    public boolean getGroupSoundflag(String groupid) {
        GTUserGroupModel userGroupModel = userGroupDBDal.getData(groupid, userid);
        // A missing group counts as off; only the exact string "1" counts as on.
        if (userGroupModel != null && userGroupModel.getSoundflag().equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * 获取所有用户群列表
     *
     * @return
     */
    public List<UserGroupDomain> getGroupList() {
        List<UserGroupDomain> results = new ArrayList<UserGroupDomain>();
        // Rows are copied field by field into domain objects, leaving out createtime and userid. A
        // null from the DAL gives an empty list.
        List<GTUserGroupModel> datas = userGroupDBDal.getAllData(userid);
        if (datas != null) {
            for (GTUserGroupModel model : datas) {
                UserGroupDomain domain = new UserGroupDomain();
                domain.setId(model.getGroupid());
                domain.setName(model.getName());
                domain.setHeadurl(model.getGroupimgurl());
                domain.setOrderid(model.getOrderid());
                domain.setSoundflag(model.getSoundflag());
                domain.setPersionNumber(model.getPersionNumber());

                results.add(domain);
            }
        }

        return results;
    }

    /**
     * 获取当前群的群名称
     *
     * @param groupid
     * @return
     */
    public String getGroupName(String groupid) {
        GTUserGroupModel userGroupModel = userGroupDBDal.getData(groupid, userid);
        if (userGroupModel != null) {

            return userGroupModel.getName();
        } else {
            // Unknown groups give an empty string, not null.
            return "";
        }

    }


    /**
     * 删除群数据
     *
     * @param groupid
     */
    public void delGroup(String groupid) {
        userGroupDBDal.delData(groupid, userid);
    }

    /**
     * 判断是否存在群
     *
     * @param groupId
     * @return
     */
    public boolean isHaveGroupid(String groupId) {
        return userGroupDBDal.isHaveGroupid(groupId, userid);
    }

    /**
     * 增加新群
     *
     * @param userGroupModel
     */
    private void addNewGroup(GTUserGroupModel userGroupModel) {
        // Duplicate ids are ignored: if the group already exists for this user, neither the group
        // nor the join message is written.
        if (!userGroupDBDal.isHaveGroupid(userGroupModel.getGroupid(), userid)) {
            userGroupDBDal.addData(userGroupModel);

            //在消息界面显示入群成功消息
            String msg = "您加入群组!";

            GTMessageDBDal messageDBDal = new GTMessageDBDal();
            GTMessageModel messageModel = new GTMessageModel();
            // The join message uses chat id and sender "0", type "2" and the fixed sender name,
            // and it takes the group's own createtime.
            messageModel.setChatid("0");
            messageModel.setMsg(msg);
            messageModel.setMsgcount(0);
            messageModel.setBusinesstype("");
            messageModel.setName("系统");
            messageModel.setType("2");
            messageModel.setImgPath("");
            messageModel.setCreatetime(userGroupModel.getCreatetime());
            messageModel.setSender("0");
            messageModel.setUserid(userid);
            messageModel.setGroupid(userGroupModel.getGroupid());
            messageDBDal.addGroupData(messageModel);
        }
    }

    /**
     * 增加新群
     *
     * @param userGroupDomain
     */
    public void addNewGroupByIQDomain(UserGroupDomain userGroupDomain) {
        GTUserGroupModel userGroupModel = new GTUserGroupModel();
        userGroupModel.setName(userGroupDomain.getName());
        userGroupModel.setGroupid(userGroupDomain.getId());
        userGroupModel.setGroupimgurl(userGroupDomain.getHeadurl());
        userGroupModel.setCreatetime(userGroupDomain.getCreatetime());
        // Every group added through this method gets order id 1.
        userGroupModel.setOrderid(1);
        userGroupModel.setSoundflag(userGroupDomain.getSoundflag());
        userGroupModel.setPersionNumber(userGroupDomain.getPersionNumber());
        userGroupModel.setUserid(userid);
        addNewGroup(userGroupModel);
    }

    /**
     * 新增群组
     *
     * @param usergroups
     */
    public void addGroupDataByIQDomain(List<UserGroupDomain> usergroups) {
        // One timestamp is shared by every group in the batch and is also passed to the DAL.
        Date createtime = DcDateUtils.now();

        List<GTUserGroupModel> userGroupModelList = new ArrayList<GTUserGroupModel>();
        for (UserGroupDomain userGroupDomain : usergroups) {
            GTUserGroupModel userGroupModel = new GTUserGroupModel();
            userGroupModel.setName(userGroupDomain.getName());
            userGroupModel.setGroupid(userGroupDomain.getId());
            userGroupModel.setGroupimgurl(userGroupDomain.getHeadurl());
            userGroupModel.setCreatetime(createtime);
            userGroupModel.setOrderid(1);
            userGroupModel.setSoundflag(userGroupDomain.getSoundflag());
            userGroupModel.setPersionNumber(userGroupDomain.getPersionNumber());
            userGroupModel.setUserid(userid);
            // For userType "1", a group whose id starts with "org", is longer than nine characters
            // and whose name contains 班 gets soundflag "0", overriding the server's value. For
            // example, id "org1234567" (ten characters) with 班 in its name is muted, while
            // "org123" keeps its flag.
            if (userType.equals("1") && userGroupDomain.getId().indexOf("org") == 0) {//用户类型为1时关闭班级群组提醒
                if (userGroupDomain.getId().length() > 9 && userGroupDomain.getName().indexOf("班") > -1) {
                    userGroupModel.setSoundflag("0");
                }
            }
            userGroupModelList.add(userGroupModel);
        }

        // Unlike addNewGroup, this path checks no existing ids here and writes no join messages.
        addGroupData(userGroupModelList, createtime);

    }

    /**
     * 新增群组
     *
     * @param userGroupModelList
     * @param createtime
     */
    private void addGroupData(List<GTUserGroupModel> userGroupModelList, Date createtime) {
        userGroupDBDal.addData(userGroupModelList, createtime, userid);
    }

    /**
     * 更新当前群的群提醒开关
     *
     * @param groupId
     * @param soundflag
     */
    public void updateGroupSoundflag(String groupId, String soundflag) {
        // The flag is stored exactly as given; getGroupSoundflag treats only "1" as on.
        userGroupDBDal.updateGroupSoundflag(groupId, userid, soundflag);
    }

}

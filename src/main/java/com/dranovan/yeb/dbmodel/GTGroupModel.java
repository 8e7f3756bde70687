/*
 * Persists department rows in the GROUP table and carries helpers that turn member ID collections
 * into one comma-joined orgUsers string and back. Tree positions are stored as int node ids. The
 * String overloads of setTreeNodeId and setTopTreeNodeId derive those ids from an org code through
 * getNodeByCode, which mixes in a random number, so the same code yields a different id on each
 * call. isSelected has no @Column annotation, so it is not stored and starts as true for each new
 * instance.
 */
package com.dranovan.yeb.dbmodel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 部门（组织）Model
 */
@Table(name = "GROUP")
public class GTGroupModel extends GTBaseDBModel {

    /**
     * 部门编码
     */
    @Column(name = "orgCode")
    private String orgCode;
    /**
     * 部门名称
     */
    @Column(name = "orgName")
    private String orgName;
    /**
     * 部门类型
     */
    @Column(name = "orgType")
    private String orgType;
    /**
     * 部门类型名称
     */
    @Column(name = "orgTypeName")
    private String orgTypeName;
    /**
     * 父部门编码
     */
    @Column(name = "topOrgCode")
    private String topOrgCode;

    /**
     * 第一级部门名称
     */
    @Column(name = "firstOrgName")
    private String firtOrgName;


    /**
     * Holds member IDs joined by commas with a trailing comma, as written by the list and array
     * overloads of setOrgUsers. getOrgUserIdList splits it back into a list.
     */
    @Column(name = "orgUsers")
    private String orgUsers;

    /**
     * 唯一id，自动生成的
     */
    @Column(name = "treeNodeId")
    private int treeNodeId;
    /**
     * 父类型id
     */
    @Column(name = "topTreeNodeId")
    private int topTreeNodeId;

    /**
     * Static and not annotated, so one value is shared by all instances and it is never stored as
     * a column.
     */
    public static String isTop = "0";

    /**
     * 是否选择过
     **/
    public boolean isSelected = true;

    public GTGroupModel() {
        super();
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getOrgTypeName() {
        return orgTypeName;
    }

    public void setOrgTypeName(String orgTypeName) {
        this.orgTypeName = orgTypeName;
    }

    public String getTopOrgCode() {
        return topOrgCode;
    }

    public void setTopOrgCode(String topOrgCode) {
        this.topOrgCode = topOrgCode;
    }

    public String getOrgUsers() {
        return orgUsers;
    }

    public void setOrgUsers(String orgUsers) {
        this.orgUsers = orgUsers;
    }

    /**
     * Appends each ID followed by a comma, so ["a","b"] becomes "a,b,". A null or empty list
     * stores "" rather than null.
     */
    public void setOrgUsers(List<String> orgUserList) {

        String orgUsersImpl = "";
        if (orgUserList != null && orgUserList.size() > 0) {

            for (String orgUser : orgUserList) {
                orgUsersImpl += orgUser + ",";
            }
        }
        this.orgUsers = orgUsersImpl;
    }

    /**
     * Joins the array the same way as the list overload, so {"x"} becomes "x,".
     */
    public void setOrgUsers(String[] orgUsers) {

        String orgUsersImpl = "";
        if (orgUsers != null && orgUsers.length > 0) {

            for (String orgUser : orgUsers) {
                orgUsersImpl += orgUser + ",";
            }
        }
        this.orgUsers = orgUsersImpl;
    }


    public int getTreeNodeId() {
        return treeNodeId;
    }

    /**
     * Takes an org code rather than an id and computes the node id through getNodeByCode, random
     * part included.
     */
    public void setTreeNodeId(String orgCode) {
        this.treeNodeId = getNodeByCode(orgCode);
    }

    public void setTreeNodeId(int treeNodeId) {
        this.treeNodeId = treeNodeId;
    }

    public int getTopTreeNodeId() {
        return topTreeNodeId;
    }

    public void setTopTreeNodeId(String topOrgCode) {
        this.topTreeNodeId = getNodeByCode(topOrgCode);
    }

    public void setTopTreeNodeId(int topTreeNodeId) {
        this.topTreeNodeId = topTreeNodeId;
    }

    public List<String> getOrgUserIdList() {
        List<String> list = null;
        // A null or empty orgUsers returns null, not an empty list. split drops trailing empty
        // strings, so "a,b," gives [a, b], while an empty entry in the middle, as in "a,,b", stays
        // as "".
        if (!TextUtils.isEmpty(orgUsers)) {
            final String[] orgUsersImpl = orgUsers.split(",");
            list = new ArrayList<String>();
            for (int i = 0; i < orgUsersImpl.length; i++) {
                list.add(orgUsersImpl[i]);
            }
        }
        return list;
    }

    // 随机数拼接编码最后4位生成节点id，编码过短时只用随机数
    private int getNodeByCode(String orgCode) {

        String strImpl = "";
        // A code longer than 10 characters gives a random number below 100000 followed by its last
        // four characters. For example, random 12345 and a code ending in 6789 give "123456789",
        // which parses to 123456789. Those last four characters must be digits for parseInt to
        // succeed. Shorter, null or empty codes get a random number below 100000000 on its own.
        // Either way the result has at most nine digits, so it fits in an int.
        if (!TextUtils.isEmpty(orgCode) && orgCode.length() > 10) {
            strImpl = ((int) (Math.random() * 100000) + orgCode.substring(orgCode.length() - 4, orgCode.length()));
        } else {
            strImpl = (int) (Math.random() * 100000000) + "";

        }

        return Integer.parseInt(strImpl);
    }


    public String getFirtOrgName() {
        return firtOrgName;
    }

    public void setFirtOrgName(String firtOrgName) {
        this.firtOrgName = firtOrgName;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

/*
 * One member of one user group, stored by xUtils in table USER_GROUP_MEMBERS. groupid ties the row
 * to its group and mid identifies the member, so the same mid can occur once for each group it
 * belongs to.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户群成员
 */
@Table(name = "USER_GROUP_MEMBERS")
public class GTUserGroupMembersModel extends GTBaseDBModel {

	@Column(name = "groupid")
	private String groupid;// 群ID

	@Column(name = "mid")
	private String mid;// 成员ID

	@Column(name = "name")
	private String name;// 成员名称

	@Column(name = "headurl")
	private String headurl;// 成员头像

	/**
	 * An int sort key that defaults to 0, so members whose order was never set all tie at 0.
	 */
	@Column(name = "orderid")
	private int orderid;// 排序

	/**
	 * The Java field is userType but the column is the lower-case usertype; raw queries must use
	 * the column name.
	 */
	@Column(name = "usertype")
	private String userType;// 成员身份

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}

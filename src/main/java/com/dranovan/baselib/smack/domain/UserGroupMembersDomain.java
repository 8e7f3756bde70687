/*
 * One group member as built by XmppUtil.sendGroupMemberIQ. id is the user-name part of the
 * member's JID, and name comes from vCard FN, else the id. headurl and userType come from vCard
 * URL and ROLE, and orderid counts down so owners sort highest.
 */
package com.dranovan.baselib.smack.domain;

/**
 * 群组成员
 */
public class UserGroupMembersDomain {
	/**
	 * The room name whose member list produced this entry.
	 */
	private String groupid;
	/** 成员身份ID */
	private String id;
	private String name;
	/** 头像地址（资源服务器上的相对路径） */
	private String headurl;
	/** 排序号，群主最大 */
	private int orderid;
	/** 身份类型 */
	private String userType;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

/*
 * Same organisation tree shape as the user-list version, but each node holds only member idenIds,
 * not full person objects.
 */
package com.dranovan.yeb.domain.contact;

import java.util.List;

/**
 * 按组织分组的人员ID
 */
public class GroupByUsersDomain {

	private String orgCode;// 机构code
	private String orgName;// 机构名称
	private String orgType;// 机构类型
	private List<GroupByUsersDomain> childOrgs;// 下级机构
	/**
	 * The getter returns the stored array itself, so writes into it change this node; the field is
	 * null until set.
	 */
	private String[] orgUsers;// 机构人员idenId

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

	public List<GroupByUsersDomain> getChildOrgs() {
		return childOrgs;
	}

	public void setChildOrgs(List<GroupByUsersDomain> childOrgs) {
		this.childOrgs = childOrgs;
	}

	public String[] getOrgUsers() {
		return orgUsers;
	}

	public void setOrgUsers(String[] orgUsers) {
		this.orgUsers = orgUsers;
	}
}

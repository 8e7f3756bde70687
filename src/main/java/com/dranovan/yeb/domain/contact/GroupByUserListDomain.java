/*
 * Represents an organisation tree in which every node holds its members as PersonDomain objects
 * and its child organisations as nodes of this same type.
 */
package com.dranovan.yeb.domain.contact;

import java.util.List;

/**
 * 按组织分组的人员列表
 */
public class GroupByUserListDomain {

	private String orgCode;// 机构code
	private String orgName;// 机构名称
	private String orgType;// 机构类型
	/**
	 * The tree can nest to any depth; a leaf may have a null or an empty childOrgs, so walkers
	 * must handle both.
	 */
	private List<GroupByUserListDomain> childOrgs;// 下级机构
	private List<PersonDomain> orgUsers;// 机构人员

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

	public List<GroupByUserListDomain> getChildOrgs() {
		return childOrgs;
	}

	public void setChildOrgs(List<GroupByUserListDomain> childOrgs) {
		this.childOrgs = childOrgs;
	}

	public List<PersonDomain> getOrgUsers() {
		return orgUsers;
	}

	public void setOrgUsers(List<PersonDomain> orgUsers) {
		this.orgUsers = orgUsers;
	}
}

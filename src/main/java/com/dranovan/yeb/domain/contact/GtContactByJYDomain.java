/*
 * Carries one organisation's contact tree as returned for same-level institutions: its name, type
 * and code, its child institutions, admin users, departments and friends. Every list stays null
 * until it is set, so callers must check before iterating.
 */
package com.dranovan.yeb.domain.contact;

import java.util.List;

public class GtContactByJYDomain {
	//3、同级机构接口返回值
	private String orgName;//机构名称
	private String orgType;//机构类型
	private String orgCode;//机构code
	/**
	 * Children are GtContactBySCDomain rather than this type, so the tree is this level plus one
	 * lower level of institutions.
	 */
	private List<GtContactBySCDomain> childOrgs;//下级机构
	private List<PersonDomain> orgUsers;//管理员
	private List<GroupByUsersDomain> depts;//部门
	private List<PersonDomain> friends;//friends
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
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public List<GtContactBySCDomain> getChildOrgs() {
		return childOrgs;
	}
	public void setChildOrgs(List<GtContactBySCDomain> childOrgs) {
		this.childOrgs = childOrgs;
	}
	public List<PersonDomain> getOrgUsers() {
		return orgUsers;
	}
	public void setOrgUsers(List<PersonDomain> orgUsers) {
		this.orgUsers = orgUsers;
	}
	public List<GroupByUsersDomain> getDepts() {
		return depts;
	}
	public void setDepts(List<GroupByUsersDomain> depts) {
		this.depts = depts;
	}
	public List<PersonDomain> getFriends() {
		return friends;
	}
	public void setFriends(List<PersonDomain> friends) {
		this.friends = friends;
	}
}

/*
 * Describes one lower-level institution and its contacts: name, type and code, admin persons,
 * teacher and parent groups, departments, friends and groups. It is the type of the child entries
 * of GtContactByJYDomain, and every list starts as null.
 */
package com.dranovan.yeb.domain.contact;

import java.util.List;

public class GtContactBySCDomain {
	//2、下级机构接口返回值
	private String orgName; //机构名称
	private String orgType;
	private String orgCode; //机构code
	private List<PersonDomain> schAdmins;//管理员
	/**
	 * Teachers and parents come as GroupByUserListDomain entries rather than flat PersonDomain
	 * lists, while admins, friends and groups are flat lists.
	 */
	private List<GroupByUserListDomain> teachers;//老师
	private List<GroupByUserListDomain> parents;//家长
	private List<GroupByUsersDomain> depts;//部门
	private List<PersonDomain> friends;//friends
	/**
	 * groups is typed as PersonDomain, so each group carries the same identity, name and avatar
	 * fields as a person.
	 */
	private List<PersonDomain> groups;//groups
	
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
	public List<PersonDomain> getSchAdmins() {
		return schAdmins;
	}
	public void setSchAdmins(List<PersonDomain> schAdmins) {
		this.schAdmins = schAdmins;
	}
	public List<GroupByUserListDomain> getTeachers() {
		return teachers;
	}
	public void setTeachers(List<GroupByUserListDomain> teachers) {
		this.teachers = teachers;
	}
	public List<GroupByUserListDomain> getParents() {
		return parents;
	}
	public void setParents(List<GroupByUserListDomain> parents) {
		this.parents = parents;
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
	public List<PersonDomain> getGroups() {
		return groups;
	}
	public void setGroups(List<PersonDomain> groups) {
		this.groups = groups;
	}
}

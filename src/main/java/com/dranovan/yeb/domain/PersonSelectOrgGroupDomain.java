/*
 * Models the result of picking people by user group: a wrapper holding a list of groups, where
 * each group holds its members. Data flows one way, from the outer object through groups to
 * members, and nothing is computed. The two nested classes are static, so each can be built and
 * filled on its own without an outer instance.
 */
package com.dranovan.yeb.domain;

import java.util.List;

/**
 * 选人：用户组及组成员
 */
public class PersonSelectOrgGroupDomain {

	/**
	 * The getter hands back the same list object it stores, so changes made through it change this
	 * object; the value is null until setGroups is called.
	 */
	private List<PersonSelectOrgGroupGroupInfoDomain> groups;// 用户组

	public List<PersonSelectOrgGroupGroupInfoDomain> getGroups() {
		return groups;
	}

	public void setGroups(List<PersonSelectOrgGroupGroupInfoDomain> groups) {
		this.groups = groups;
	}

	/**
	 * 用户组
	 */
	public static class PersonSelectOrgGroupGroupInfoDomain {
		private String orgCode;// 组code
		private String orgName;// 组名称
		private String orgType;// 组类型
		/**
		 * Members are held per group, so one person who belongs to two groups appears once in each
		 * group's list and is not merged.
		 */
		private List<PersonSelectOrgGroupGroupMemberDomain> orgUsers;// 组成员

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

		public List<PersonSelectOrgGroupGroupMemberDomain> getOrgUsers() {
			return orgUsers;
		}

		public void setOrgUsers(List<PersonSelectOrgGroupGroupMemberDomain> orgUsers) {
			this.orgUsers = orgUsers;
		}
	}

	/**
	 * 用户组成员
	 */
	public static class PersonSelectOrgGroupGroupMemberDomain {
		/**
		 * idenId is the only field here that can tell members apart; idenName and headImg may
		 * repeat.
		 */
		private String idenId;// 身份ID
		private String idenName;// 名称
		private String idenType;// 身份类型
		private String headImg;// 头像

		public String getIdenId() {
			return idenId;
		}

		public void setIdenId(String idenId) {
			this.idenId = idenId;
		}

		public String getIdenName() {
			return idenName;
		}

		public void setIdenName(String idenName) {
			this.idenName = idenName;
		}

		public String getIdenType() {
			return idenType;
		}

		public void setIdenType(String idenType) {
			this.idenType = idenType;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}
	}
}

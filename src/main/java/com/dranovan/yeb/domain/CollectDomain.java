package com.dranovan.yeb.domain;

/**
 * 收藏
 */
public class CollectDomain {

	private String collectId;// 收藏ID
	private String userName;// 收藏人
	private String groupName;// 接收方

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}

/*
 * Holds one row of an all-in-one search result, such as a contact, friend, group chat or app, with
 * what a list item needs to show and open it.
 */
package com.dranovan.yeb.activity.search;

/**
 * 搜索结果列表项（联系人、群聊、应用），不存库
 */
public class SearchAllResultDBModel {

	private String id;// ID
	private String type;// 类型：contact/friend/groupchat/app
	/**
	 * Its meaning depends on type: for a contact it is the idenId, for a group chat the group ID,
	 * for an app the app ID.
	 */
	private String typeId;// 联系人idenId/群ID/应用ID
	private String name;// 名称
	private String headImg;// 头像
	private String description;// 描述
	private String userid;// 所属用户

	/**
	 * id has only a getter here, while description further down has only a setter.
	 */
	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}

/*
 * One item of the long-press menu on a chat message: a display name and a type string that
 * identifies the item.
 */
package com.dranovan.yeb.domain;

/**
 * 聊天消息长按菜单项
 */
public class ChatMenuModel {

	private String name;// 菜单名称
	private String type;// 菜单类型

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

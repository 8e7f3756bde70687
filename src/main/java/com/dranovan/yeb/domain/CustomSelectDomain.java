/*
 * A node of a selection tree passed in from a web page. Each node carries its id and display data,
 * its position (parentId, parentIds, typeLevel), its counts and its UI flags. The children list
 * nests further nodes of the same type to any depth. The fields resemble GTPersonSelectModel, but
 * id is an int and the class has no persistence annotations.
 */
package com.dranovan.yeb.domain;

import java.util.List;

/**
 * 自定义选择（网页传入的分类树）
 * 同一节点以 parentIds+id 标识，如 parentIds "3,7," 与 id 12 为 "3,7,12"
 */
public class CustomSelectDomain {

	/**
	 * id is an int while parentId is a String, so compare them through String.valueOf(id): id 12
	 * matches parentId "12".
	 */
	private int id;// 节点ID
	private String name;// 名称
	private String headImage;// 头像
	private String parentId;// 上级ID
	private String parentIds;// 所有上级ID，以逗号结尾
	private int typeLevel;// 层级
	/**
	 * childCount and selectCount are plain ints; nothing here updates them when the selected flags
	 * of the children change.
	 */
	private int childCount;// 下级人数
	private int selectCount;// 下级已选人数
	/**
	 * The setters keep the is prefix (setIsChild, setIsShowHeadImage) while the getters are
	 * isChild() and isShowHeadImage().
	 */
	private boolean isChild;// 是否是人员（叶子）
	private boolean isShowHeadImage;// 是否显示头像
	private boolean open;// 是否展开
	private boolean selected;// 是否选中
	private boolean show;// 是否显示
	/**
	 * Stored and returned by reference, and null when no children were set, so a walk over the
	 * tree must check for null at each level.
	 */
	private List<CustomSelectDomain> children;// 下级节点

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentIds() {
		return parentIds;
	}

	public void setParentIds(String parentIds) {
		this.parentIds = parentIds;
	}

	public int getTypeLevel() {
		return typeLevel;
	}

	public void setTypeLevel(int typeLevel) {
		this.typeLevel = typeLevel;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public int getSelectCount() {
		return selectCount;
	}

	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}

	public boolean isChild() {
		return isChild;
	}

	public void setIsChild(boolean isChild) {
		this.isChild = isChild;
	}

	public boolean isShowHeadImage() {
		return isShowHeadImage;
	}

	public void setIsShowHeadImage(boolean isShowHeadImage) {
		this.isShowHeadImage = isShowHeadImage;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public List<CustomSelectDomain> getChildren() {
		return children;
	}

	public void setChildren(List<CustomSelectDomain> children) {
		this.children = children;
	}
}

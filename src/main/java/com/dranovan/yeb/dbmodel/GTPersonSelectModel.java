/*
 * Persistent row for one entry of a person picker, stored through xUtils in table PERSON_SELECT,
 * where an entry is an organization, a group or a person placed in a tree. Each field is bound to
 * a column of the same name except child, which maps to the column isChild. The accessors only
 * read and write fields and do no checks, so keeping parentId, parentIds, typeLevel and the counts
 * consistent is up to the callers.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 选人（组织/群组/人员）Model
 */
@Table(name = "PERSON_SELECT")
public class GTPersonSelectModel extends GTBaseDBModel {

	@Column(name = "type")
	private String type;// 类型

	@Column(name = "typeId")
	private String typeId;// 组织/人员ID

	@Column(name = "typeName")
	private String typeName;// 组织/人员名称

	@Column(name = "typeImg")
	private String typeImg;// 头像

	/**
	 * Primitive int, so a row whose level was never set is saved as 0, not null.
	 */
	@Column(name = "typeLevel")
	private int typeLevel;// 层级

	@Column(name = "parentId")
	private String parentId;// 上级ID

	/**
	 * The whole ancestor chain is held in one string; this class does not split or validate it.
	 */
	@Column(name = "parentIds")
	private String parentIds;// 所有上级ID

	@Column(name = "idenType")
	private String idenType;// 身份类型

	@Column(name = "userGroupType")
	private String userGroupType;// 群组类型

	/**
	 * Both counts are ints that default to 0; nothing in this class keeps selectCount at or below
	 * childCount, so callers must.
	 */
	@Column(name = "childCount")
	private int childCount;// 下级人数

	@Column(name = "selectCount")
	private int selectCount;// 下级已选人数

	/**
	 * The column is named isChild while the field is child, so raw column queries must use
	 * isChild; the accessors are isChild() and setChild().
	 */
	@Column(name = "isChild")
	private boolean child;// 是否是人员（叶子）

	/**
	 * open and selected are columns, so expand and check state is saved with the row rather than
	 * existing only in memory.
	 */
	@Column(name = "open")
	private boolean open;// 是否展开

	@Column(name = "selected")
	private boolean selected;// 是否选中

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

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeImg() {
		return typeImg;
	}

	public void setTypeImg(String typeImg) {
		this.typeImg = typeImg;
	}

	public int getTypeLevel() {
		return typeLevel;
	}

	public void setTypeLevel(int typeLevel) {
		this.typeLevel = typeLevel;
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

	public String getIdenType() {
		return idenType;
	}

	public void setIdenType(String idenType) {
		this.idenType = idenType;
	}

	public String getUserGroupType() {
		return userGroupType;
	}

	public void setUserGroupType(String userGroupType) {
		this.userGroupType = userGroupType;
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
		return child;
	}

	public void setChild(boolean child) {
		this.child = child;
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
}

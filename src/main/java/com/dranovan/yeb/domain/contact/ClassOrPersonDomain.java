/*
 * Holds one contact-list row, which may be a grade, a class or a person, with display fields and
 * two UI flags. open and show are plain booleans, so a new row starts collapsed and hidden until
 * set. topId is only stored; any parent-child structure is up to callers.
 */
package com.dranovan.yeb.domain.contact;

/**
 * 通讯录列表项：年级/班级或人员
 */
public class ClassOrPersonDomain {

	private String id;// ID
	private String name;// 名称
	private String type;// 类型：grade/class/person
	private String topId;// 上级ID
	private String headImage;// 头像
	private String firstSpellLetter;// 首字母
	/**
	 * open and show default to false; a row built without setting show stays hidden in any list
	 * that filters on it.
	 */
	private boolean open;// 是否展开
	private boolean show;// 是否显示

	public ClassOrPersonDomain() {
	}

	/**
	 * This constructor sets only id and name; type, topId, headImage and firstSpellLetter stay
	 * null.
	 */
	public ClassOrPersonDomain(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getTopId() {
		return topId;
	}

	public void setTopId(String topId) {
		this.topId = topId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getFirstSpellLetter() {
		return firstSpellLetter;
	}

	public void setFirstSpellLetter(String firstSpellLetter) {
		this.firstSpellLetter = firstSpellLetter;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}

/*
 * Represents one person in the contact lists: identity, name, identity type, relationship, the
 * initial used for alphabetical grouping and avatar, plus the identity and name of a linked
 * student. Every field is a string set through plain accessors with no checks.
 */
package com.dranovan.yeb.domain.contact;

public class PersonDomain {
	/**
	 * The student fields are separate from idenId and idenName, so one entry can carry its own
	 * identity and a student's at the same time.
	 */
	private String stuIdenId;// 学生de idenid
	private String stuIdenName;// 学生 idenname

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

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getFirstSpellLetter() {
		return firstSpellLetter;
	}

	public void setFirstSpellLetter(String firstSpellLetter) {
		this.firstSpellLetter = firstSpellLetter;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	
	public String getStuIdenId() {
		return stuIdenId;
	}

	public void setStuIdenId(String stuIdenId) {
		this.stuIdenId = stuIdenId;
	}

	public String getStuIdenName() {
		return stuIdenName;
	}

	public void setStuIdenName(String stuIdenName) {
		this.stuIdenName = stuIdenName;
	}

	private String idenId;
	private String idenName;
	private String idenType;
	private String relationship;
	private String firstSpellLetter;
	private String headImg;
}

/*
 * Holds one quick-pick entry that pairs an organisation, such as a school or grade, with a
 * subject. It is a plain value holder and every field is a String set and read as is.
 */
package com.dranovan.yeb.domain.contact;

/**
 * 快速选人：学校/年级/科目
 */
public class CourseDomain {

	private String orgCode;// 机构code
	private String orgName;// 机构名称
	private String orgType;// 机构类型（年级类型）
	private String courseId;// 科目ID
	private String courseName;// 科目名称
	/**
	 * isPublic is a String rather than a boolean, so compare it as text and guard against null
	 * before use.
	 */
	private String isPublic;// 是否公共科目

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

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}
}

/*
 * Holds a person's profile as one xUtils row in table PERSONAL_INFO: identity, names, avatar,
 * signature, organization and school, contact numbers and several permission switches. Each field
 * maps to a column of the same name. Most fields have a getter and setter pair, but this class
 * exposes only setters for trueName and the four boolean switches.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 个人信息Model
 */
@Table(name = "PERSONAL_INFO")
public class GTPersonalInfoModel extends GTBaseDBModel {

	/**
	 * The column carries no isId attribute, so these annotations do not make personalId the
	 * table's key or keep it unique.
	 */
	@Column(name = "personalId")
	private String personalId;// 身份ID

	/**
	 * userName and nickName are separate columns; neither is derived from the other or from
	 * trueName.
	 */
	@Column(name = "userName")
	private String userName;// 登录名

	@Column(name = "nickName")
	private String nickName;// 昵称

	@Column(name = "trueName")
	private String trueName;// 真实姓名

	@Column(name = "headImg")
	private String headImg;// 头像

	@Column(name = "sign")
	private String sign;// 个性签名

	@Column(name = "idenType")
	private String idenType;// 身份类型

	@Column(name = "idenTypeName")
	private String idenTypeName;// 身份类型名称

	@Column(name = "orgName")
	private String orgName;// 机构名称

	@Column(name = "topOrgName")
	private String topOrgName;// 学校名称

	@Column(name = "email")
	private String email;// 邮箱

	/**
	 * The four phone numbers are independent nullable string columns; the class does not order,
	 * validate or deduplicate them.
	 */
	@Column(name = "mobile")
	private String mobile;// 手机

	@Column(name = "mobile1")
	private String mobile1;// 手机1

	@Column(name = "mobile2")
	private String mobile2;// 手机2

	@Column(name = "mobile3")
	private String mobile3;// 手机3

	/**
	 * Kept as a String, not a boolean, so its stored value is whatever text the caller sets;
	 * compare it with equals.
	 */
	@Column(name = "mobPlubicFlag")
	private String mobPlubicFlag;// 公务机开关

	/**
	 * A count held as a String: parse it before doing arithmetic, and expect null when it was
	 * never set.
	 */
	@Column(name = "mobileCount")
	private String mobileCount;// 月限制次数标记

	@Column(name = "relationStatus")
	private String relationStatus;// 好友关系

	/**
	 * Stored as text, so codes with leading zeros keep them.
	 */
	@Column(name = "areaCode")
	private String areaCode;// 地区code

	/**
	 * The four boolean switches default to false, so a row saved before they are set records every
	 * permission as off.
	 */
	@Column(name = "contactFlag")
	private boolean contactFlag;// 是否可以使用校园通讯录

	@Column(name = "qlFlag")
	private boolean qlFlag;// 是否展示亲友圈

	@Column(name = "bjqFlag")
	private boolean bjqFlag;// 本级区权限

	@Column(name = "ssqFlag")
	private boolean ssqFlag;// 省市区权限

	public String getPersonalId() {
		return personalId;
	}

	public void setPersonalId(String personalId) {
		this.personalId = personalId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getIdenType() {
		return idenType;
	}

	public void setIdenType(String idenType) {
		this.idenType = idenType;
	}

	public String getIdenTypeName() {
		return idenTypeName;
	}

	public void setIdenTypeName(String idenTypeName) {
		this.idenTypeName = idenTypeName;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getTopOrgName() {
		return topOrgName;
	}

	public void setTopOrgName(String topOrgName) {
		this.topOrgName = topOrgName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile1() {
		return mobile1;
	}

	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}

	public String getMobile2() {
		return mobile2;
	}

	public void setMobile2(String mobile2) {
		this.mobile2 = mobile2;
	}

	public String getMobile3() {
		return mobile3;
	}

	public void setMobile3(String mobile3) {
		this.mobile3 = mobile3;
	}

	public String getMobPlubicFlag() {
		return mobPlubicFlag;
	}

	public void setMobPlubicFlag(String mobPlubicFlag) {
		this.mobPlubicFlag = mobPlubicFlag;
	}

	public String getMobileCount() {
		return mobileCount;
	}

	public void setMobileCount(String mobileCount) {
		this.mobileCount = mobileCount;
	}

	public String getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(String relationStatus) {
		this.relationStatus = relationStatus;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setContactFlag(boolean contactFlag) {
		this.contactFlag = contactFlag;
	}

	public void setQlFlag(boolean qlFlag) {
		this.qlFlag = qlFlag;
	}

	public void setBjqFlag(boolean bjqFlag) {
		this.bjqFlag = bjqFlag;
	}

	public void setSsqFlag(boolean ssqFlag) {
		this.ssqFlag = ssqFlag;
	}
}

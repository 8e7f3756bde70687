/*
 * Holds the full profile of one identity: names, type, login name, avatar, signature,
 * organisation, contact details and a nested organisation and permission object. Every field is a
 * String except attrMap, and each getter returns exactly what its setter stored.
 */
package com.dranovan.yeb.domain;

/**
 * 身份详细信息
 */
public class PersonalInfoDomain {

	/**
	 * idenId is the key that tells identities apart; the other name fields are display text and
	 * may repeat.
	 */
	private String idenId;// 身份ID
	private String idenName;// 昵称
	private String idenType;// 身份类型
	/**
	 * idenTypeName sits beside idenType and nothing links them, so the two can disagree if they
	 * are set from different sources.
	 */
	private String idenTypeName;// 身份类型名称
	private String realName;// 真实姓名
	private String userName;// 登录名
	private String headImg;// 头像
	private String sign;// 个性签名
	private String orgCode;// 机构code
	private String orgName;// 机构名称
	private String email;// 邮箱
	/**
	 * The four mobile fields are separate and unordered; no code here picks a preferred one or
	 * rejects duplicates across them.
	 */
	private String mobile;// 手机
	private String mobile1;// 手机1
	private String mobile2;// 手机2
	private String mobile3;// 手机3
	/**
	 * attrMap is stored by reference and is null until set, so callers must null-check it before
	 * reading nested values.
	 */
	private AttrMapDomain attrMap;// 机构及权限信息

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

	public String getIdenTypeName() {
		return idenTypeName;
	}

	public void setIdenTypeName(String idenTypeName) {
		this.idenTypeName = idenTypeName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public AttrMapDomain getAttrMap() {
		return attrMap;
	}

	public void setAttrMap(AttrMapDomain attrMap) {
		this.attrMap = attrMap;
	}
}

/*
 * Holds one friend-list entry: identity, display name, avatar, relation status, any application
 * text and the initial used for alphabetical grouping, plus an attribute map for extra values. All
 * fields are plain accessors with no checks.
 */
package com.dranovan.yeb.domain.contact;

import com.dranovan.yeb.domain.AttrMapDomain;

public class FriendDomain {
	/**
	 * Every code is a string, so compare with equals. FRIEND and PASSED both hold "1", and APPLYED
	 * and UNTREATED both hold "0", so a bare value does not show which group it came from.
	 */
	public static final String FRIEND = "1";
	public static final String MYSELF = "2";
	public static final String APPLYED = "0";
	public static final String NONE = "-1"; // 代表什么也不是
	
	public static final String UNTREATED = "0"; // 未处理
	public static final String PASSED = "1"; // 已通过
	
	private String idenId;
	private String idenName;
	private String headImg;
	private String relationStatus;
	private String applyContent;
	private String firstSpellLetter;
	/**
	 * Starts as an empty map, so getAttrMap stays non-null unless setAttrMap is given null.
	 */
	private AttrMapDomain attrMap = new AttrMapDomain();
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
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getRelationStatus() {
		return relationStatus;
	}
	public void setRelationStatus(String relationStatus) {
		this.relationStatus = relationStatus;
	}
	public String getApplyContent() {
		return applyContent;
	}
	public void setApplyContent(String applyContent) {
		this.applyContent = applyContent;
	}
	public String getFirstSpellLetter() {
		return firstSpellLetter;
	}
	public void setFirstSpellLetter(String firstSpellLetter) {
		this.firstSpellLetter = firstSpellLetter;
	}
	public AttrMapDomain getAttrMap() {
		return attrMap;
	}
	public void setAttrMap(AttrMapDomain attrMap) {
		this.attrMap = attrMap;
	} 

}
